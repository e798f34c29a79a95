package ch.e2e.resource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.MissingResourceException;

/** Java properties with typed accessors, optionally bound to a properties file which {@link #write()} updates.
 * String arrays and lists are stored as one comma separated value.
 *
 */
public class Properties extends java.util.Properties {

    private static final long serialVersionUID = 1L;

    private static final String SEPARATOR = ",";

    /**
     * Null unless built from a file.
     */
    private File file;

    public Properties() {
        super();
    }

    /** Read the properties of a file, if it exists, and bind it for {@link #write()}
     *
     */
    public Properties(File file) {
        this.file = file;
        // A missing file gives empty properties.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                load(in);
            } catch (IOException e) {
                // Wrapped unchecked because constructors here declare no checked exceptions.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** Read the properties of a stream and close it
     *
     */
    public Properties(InputStream in) {
        try (InputStream stream = in) {
            load(stream);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @throws MissingResourceException if the key is not defined */
    public String getString(String key) {
        String value = getProperty(key);
        if (value == null) {
            throw new MissingResourceException("Missing property " + key, getClass().getName(), key);
        }
        return value;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getProperty(key);
        // Only "true", in any case, is true; "yes" gives false, not the default.
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    /** @return the value as number, or the default value if it is not defined or no number */
    public long getInteger(String key, long defaultValue) {
        String value = getProperty(key);
        try {
            // Values are trimmed, so " 12 " gives 12; "1.5" or an empty value gives the default.
            return value != null ? Long.parseLong(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public String[] getStringArray(String key, String[] defaultValue) {
        String value = getProperty(key);
        if (value == null) {
            return defaultValue;
        }
        // Limit -1 keeps trailing empty items: "a,,b," gives "a", "", "b", "". An empty value
        // gives no items rather than one empty item. An item containing a comma reads back as two
        // items.
        return value.isEmpty() ? new String[0] : value.split(SEPARATOR, -1);
    }

    public void setProperty(String key, boolean value) {
        setProperty(key, String.valueOf(value));
    }

    public void setProperty(String key, int value) {
        setProperty(key, String.valueOf(value));
    }

    public void setProperty(String key, long value) {
        setProperty(key, String.valueOf(value));
    }

    public void setProperty(String key, String[] values) {
        setProperty(key, String.join(SEPARATOR, values));
    }

    public void setProperty(String key, List<String> values) {
        setProperty(key, String.join(SEPARATOR, values));
    }

    public void removeProperty(String key) {
        remove(key);
    }

    /** Write the properties to the bound file, with a date comment
     *
     */
    public void write() throws IOException {
        write(true);
    }

    /** Write the properties to the bound file
     *
     * @param dateComment       <code>false</code> to leave out the date comment of the first line
     */
    public void write(boolean dateComment) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        store(text, null);
        String content = new String(text.toByteArray(), StandardCharsets.ISO_8859_1);
        // With null comments the only leading comment is the date line, so dropping the first line
        // removes just that.
        if (!dateComment && content.startsWith("#")) {
            content = content.substring(content.indexOf('\n') + 1);
        }
        // Overwrites the bound file directly.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.ISO_8859_1)) {
            out.write(content);
        }
    }

}
