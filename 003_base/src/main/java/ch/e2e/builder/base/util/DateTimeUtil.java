package ch.e2e.builder.base.util;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

/** Conversions of points in time
 *
 */
public final class DateTimeUtil {

    private static final DateTimeFormatter LOCAL_DATE_TIME = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM)
            .withZone(ZoneId.systemDefault());

    private DateTimeUtil() {
    }

    /** Parse an ISO-8601 instant, as written by {@link Instant#toString()} */
    public static Instant toInstant(String text) {
        return Instant.parse(text);
    }

    /** Format an instant as date and time of the local time zone */
    public static String formatLocalDateTime(Instant instant) {
        return LOCAL_DATE_TIME.format(instant);
    }
}
