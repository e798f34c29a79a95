/*
 * Checks that the loader resolves an id through a Properties table to a stylesheet file under a
 * base folder and returns a ready Transformer. For an unknown id, getTemplates gives null and
 * getTransformer throws.
 */
package ch.e2e.transformer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ch.e2e.resource.Properties;

class TransformerLoaderTest {

    /**
     * A text-output stylesheet that writes Hello followed by the text of the root name element, so
     * the input World becomes Hello World.
     */
    private static final String XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:output method='text'/><xsl:template match='/'>Hello <xsl:value-of select='/name'/></xsl:template>"
            + "</xsl:stylesheet>";

    @Test
    void loadsStylesheetById(@TempDir File folder) throws Exception {
        Files.writeString(new File(folder, "hello.xsl").toPath(), XSL);
        Properties ids = new Properties();
        // The id maps to a file name relative to the folder passed to the loader.
        ids.setProperty("hello.transformer", "hello.xsl");
        TransformerLoader loader = new TransformerLoader(folder.getPath(), ids, getClass().getClassLoader());

        Transformer transformer = loader.getTransformer("hello.transformer");
        StringWriter out = new StringWriter();
        transformer.transform(new StreamSource(new StringReader("<name>World</name>")), new StreamResult(out));

        assertEquals("Hello World", out.toString());
    }

    @Test
    void unknownIdIsReported(@TempDir File folder) throws Exception {
        TransformerLoader loader = new TransformerLoader(folder.getPath(), new Properties(), getClass().getClassLoader());

        assertNull(loader.getTemplates("unknown"));
        TransformerLoadException e = assertThrows(TransformerLoadException.class, () -> loader.getTransformer("unknown"));
        // For an unknown id, the exception's target is the exception itself, as no underlying
        // exception is wrapped.
        assertEquals(e, e.getTargetException());
    }

}
