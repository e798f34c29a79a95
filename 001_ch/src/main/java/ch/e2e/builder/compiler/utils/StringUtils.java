package ch.e2e.builder.compiler.utils;

/**
 * String helpers; null in gives null out.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * @return the text between the first <code>open</code> and the next <code>close</code>, or the empty string if
     * they are not found (the Angular path helpers split the result without a check).
     */
    public static String substringBetween(String s, String open, String close) {
        if (s == null || open == null || close == null) {
            return null;
        }
        int start = s.indexOf(open);
        if (start < 0) {
            return "";
        }
        int end = s.indexOf(close, start + open.length());
        return end < 0 ? "" : s.substring(start + open.length(), end);
    }

    /**
     * @return the text before the first separator, or the whole string if there is no separator.
     */
    public static String substringBefore(String s, String separator) {
        if (s == null || separator == null) {
            return s;
        }
        int index = s.indexOf(separator);
        return index < 0 ? s : s.substring(0, index);
    }

    /**
     * @return the text after the first separator, or the empty string if there is no separator.
     */
    public static String substringAfter(String s, String separator) {
        if (s == null) {
            return null;
        }
        if (separator == null) {
            return "";
        }
        int index = s.indexOf(separator);
        return index < 0 ? "" : s.substring(index + separator.length());
    }

    /**
     * @return the text without its control characters other than line breaks and tabs.
     */
    public static String filterUnprintableChars(String s) {
        return s == null ? null : s.replaceAll("[\\p{Cntrl}&&[^\\r\\n\\t]]", "");
    }
}
