package ch.e2e.builder.base.error;

import org.w3c.dom.Element;

/** Reads and writes the location data of an <code>Error</code> element of an error log. Absent values are
 * not written and read back as <code>null</code>.
 *
 */
public final class ErrorHelper {

    private static final String LOCATION = "location";
    private static final String ORIGINAL_ELEMENT = "originalElement";
    private static final String LINE = "line";
    private static final String COLUMN = "column";

    private ErrorHelper() {
    }

    public static String readLocation(Element error) {
        return read(error, LOCATION);
    }

    public static String readOriginalElement(Element error) {
        return read(error, ORIGINAL_ELEMENT);
    }

    public static void appendLocation(Element error, String location) {
        append(error, LOCATION, location);
    }

    public static void appendOriginalElement(Element error, String originalElement) {
        append(error, ORIGINAL_ELEMENT, originalElement);
    }

    public static Integer readLine(Element error) {
        String line = read(error, LINE);
        return (line == null) ? null : Integer.valueOf(line);
    }

    public static Integer readColumn(Element error) {
        String column = read(error, COLUMN);
        return (column == null) ? null : Integer.valueOf(column);
    }

    public static void appendLine(Element error, Integer line) {
        append(error, LINE, line);
    }

    public static void appendColumn(Element error, Integer column) {
        append(error, COLUMN, column);
    }

    /** Get the text content of an element
     *
     * @param e             The element, e.g. <code>Message</code> or a stacktrace <code>Line</code>
     * @return              Its text
     */
    public static String getText(Element e) {
        return e.getTextContent();
    }

    private static String read(Element error, String name) {
        return error.hasAttribute(name) ? error.getAttribute(name) : null;
    }

    private static void append(Element error, String name, Object value) {
        if (value != null) {
            error.setAttribute(name, value.toString());
        }
    }
}
