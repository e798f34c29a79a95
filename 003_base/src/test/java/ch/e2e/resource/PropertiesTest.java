/*
 * Checks the typed property store. A boolean, an integer, a string array and a string are set,
 * written to file, and read back by a new instance on the same file. Characters outside Latin-1
 * survive the round trip. Absent or unparsable values give the supplied defaults, while getString
 * without a default throws.
 */
package ch.e2e.resource;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.MissingResourceException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesTest {

    @Test
    void typedValuesAreWrittenAndReadBack(@TempDir File folder) throws Exception {
        File file = new File(folder, "testcase.properties");
        // The file does not exist yet, and constructing on it is expected to work; the same holds
        // for the missing file below.
        Properties properties = new Properties(file);
        properties.setProperty("use.oauth2", true);
        properties.setProperty("trace.maxsize", 1024);
        properties.setProperty("inspection", new String[] { "a", "b" });
        properties.setProperty("location", "http://localhost");
        // Removed before writing, so the reread instance must not contain it.
        properties.removeProperty("location");
        // With false, the written file is expected not to start with a # line.
        properties.write(false);

        Properties reread = new Properties(file);

        assertTrue(reread.getBoolean("use.oauth2", false));
        assertEquals(1024, reread.getInteger("trace.maxsize", -1));
        assertArrayEquals(new String[] { "a", "b" }, reread.getStringArray("inspection", null));
        assertFalse(reread.containsKey("location"));
        assertFalse(Files.readString(file.toPath()).startsWith("#"));
    }

    @Test
    void valuesOutsideLatin1AreWrittenAndReadBack(@TempDir File folder) throws Exception {
        File file = new File(folder, "testcase.properties");
        Properties properties = new Properties(file);
        // The euro sign lies outside Latin-1; the reread must give back the same characters.
        properties.setProperty("currency", "€ 5");
        properties.write(false);

        Properties reread = new Properties(file);

        assertEquals("€ 5", reread.getProperty("currency"));
    }

    @Test
    void absentKeysGiveDefaultsOrMissingResourceException(@TempDir File folder) {
        Properties properties = new Properties(new File(folder, "not.yet.written.properties"));
        // five is not an integer, so getInteger falls back to the default 5 instead of failing.
        properties.setProperty("max.idle", "five");

        assertEquals(5, properties.getInteger("max.idle", 5));
        assertEquals(1, properties.getInteger("min.idle", 1));
        assertTrue(properties.getBoolean("flag", true));
        assertArrayEquals(new String[0], properties.getStringArray("inspection", new String[0]));
        // Without a default, an absent key throws MissingResourceException.
        assertThrows(MissingResourceException.class, () -> properties.getString("missing"));
    }

}
