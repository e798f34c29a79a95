/*
 * Checks placeholder replacement in strings, splitting of brace-enclosed lists, and comparison of
 * dotted version strings.
 */
package ch.e2e.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;
import java.util.Map;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void replacesPropertyPlaceholders() {
        assertEquals("Delete folder orders?", StringTools.replaceProperty("Delete folder ${async}?", "async", "orders"));
        // The delimiters < and > are given here. The integer 8080 is inserted as text, and
        // ${unknown} stays because it matches neither those delimiters nor any key.
        assertEquals("http://host:8080/${unknown}",
                StringTools.replaceProperties("http://<host>:<port>/${unknown}", Map.of("host", "host", "port", 8080),
                        "<", ">"));
        // Without delimiters, ${ } is used; c has no entry in the map and is left as written.
        assertEquals("a-b ${c}", StringTools.replaceProperties("${a}-${b} ${c}", Map.of("a", "a", "b", "b")));
    }

    @Test
    void splitsBraceEnclosedLists() throws ParseException {
        // The outer braces are stripped, and the list is split at top-level commas only, with
        // spaces trimmed. The nested {loc,1} stays whole, and a semicolon does not split.
        assertArrayEquals(new String[] { "code", "{loc,1}", "p1;p2" }, StringTools.createStringArray("{code, {loc,1}, p1;p2}"));
        // An empty string is rejected with ParseException.
        assertThrows(ParseException.class, () -> StringTools.createStringArray(""));
    }

    @Test
    void comparesDottedVersions() {
        assertTrue(VersionChecker.checkVersion("5.1.81.0", "5.1.81"));
        assertTrue(VersionChecker.checkVersion("2.1", "2.10"));
        assertFalse(VersionChecker.checkVersion("5.1.81.0", "5.1.9"));
        assertFalse(VersionChecker.checkVersion("2.1", ""));
        // 1.2.1 is newer than 1.2, but 1.2.0 is not, because its extra zero part compares equal.
        assertTrue(VersionChecker.isNewer("1.2", "1.2.1"));
        assertFalse(VersionChecker.isNewer("1.2", "1.2.0"));
    }

}
