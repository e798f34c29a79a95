/*
 * Runs a generated XSLT 2.0 stylesheet whose template calls XSLTInput.createEALTree as a Java
 * extension function and copies the returned tree into a tree element. The script sits in an XPath
 * string literal, so XML entities in it are decoded when the stylesheet is parsed: &quot; gives a
 * double quote, &amp; gives &, and &#10; a line break. The task id links the call to the error
 * handler that XSLTOutput.addXsltErrorHandler registered under the same id, and that handler is
 * where the syntax error test reads the reported code.
 */
package ch.e2e.builder.compiler.xsltinterface;

import ch.e2e.builder.ActivateSaxon;
import ch.e2e.builder.base.error.XSLTErrorHandler;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A stylesheet turns action-language text into a tree through the callback
 * <code>XSLTInput.createEALTree</code>, called as a Java extension function of Saxon-HE.
 */
class CreateEALTreeTest {

    private static String transform(String script, String taskId) throws Exception {
        // Activation comes before TransformerFactory.newInstance, which picks the factory used to
        // compile the stylesheet.
        ActivateSaxon.activate();
        // The script is placed between single quotes in the XPath call, so it must not contain an
        // apostrophe.
        String stylesheet = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
                + " xmlns:input='java:ch.e2e.builder.compiler.xsltinterface.XSLTInput'>"
                + "<xsl:template match='/'><tree><xsl:copy-of select=\"input:createEALTree('" + script
                + "', 'Pet.activity', 'uri', '" + taskId + "')\"/></tree></xsl:template></xsl:stylesheet>";
        StringWriter result = new StringWriter();
        TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(stylesheet)))
                .transform(new StreamSource(new StringReader("<x/>")), new StreamResult(result));
        return result.toString();
    }

    @Test
    void scriptBecomesTree() throws Exception {
        // start counts columns from 1: "set pet.name" puts pet.name at 5, and the second line
        // begins with a space, so local starts at 2; an Operation starts where its left operand
        // starts, so & shares 16 with concat and * shares 42 with 1.
        String tree = transform("set pet.name = concat(owner.name, &quot;s&quot;) &amp; 1 * 2;&#10; local ok = not done or a == b;", "XSLTTask-tree");

        assertTrue(tree.contains("<Script startLine=\"1\" start=\"1\">"
                + "<Assignment value=\"set\" startLine=\"1\" start=\"1\"><Name value=\"pet.name\" startLine=\"1\" start=\"5\"/>"
                + "<Operation value=\"&amp;\" startLine=\"1\" start=\"16\"><Call startLine=\"1\" start=\"16\">"
                + "<Name value=\"concat\" startLine=\"1\" start=\"16\"/><Name value=\"owner.name\" startLine=\"1\" start=\"23\"/>"
                + "<StringLiteral value=\"s\" startLine=\"1\" start=\"35\"/></Call>"
                + "<Operation value=\"*\" startLine=\"1\" start=\"42\"><IntegerLiteral value=\"1\" startLine=\"1\" start=\"42\"/>"
                + "<IntegerLiteral value=\"2\" startLine=\"1\" start=\"46\"/></Operation></Operation></Assignment>"
                + "<Assignment value=\"local\" startLine=\"2\" start=\"2\"><Name value=\"ok\" startLine=\"2\" start=\"8\"/>"
                + "<Operation value=\"or\" startLine=\"2\" start=\"13\"><UnaryOperation value=\"not\" startLine=\"2\" start=\"13\">"
                + "<Name value=\"done\" startLine=\"2\" start=\"17\"/></UnaryOperation>"
                + "<Operation value=\"==\" startLine=\"2\" start=\"25\"><Name value=\"a\" startLine=\"2\" start=\"25\"/>"
                + "<Name value=\"b\" startLine=\"2\" start=\"30\"/></Operation></Operation></Assignment></Script>"), tree);
    }

    @Test
    void syntaxErrorIsReported() throws Exception {
        // The handler is registered under the same task id passed to transform, so errors from
        // that call are collected there.
        XSLTErrorHandler handler = XSLTOutput.addXsltErrorHandler("XSLTTask-error");

        String tree = transform("set = 1;", "XSLTTask-error");

        // A syntax error yields no Script element, and the handler holds exactly one error, with
        // code JVXSEALP01.
        assertFalse(tree.contains("Script"), tree);
        assertEquals(1, handler.getErrorCount());
        assertEquals("JVXSEALP01", handler.getAllErrorsAndWarnings().get(0).getCode());
    }
}
