/*
 * Tests the error handlers. A bare AbstractErrorHandler subclass collects an error, a warning and
 * a parser fatal error. It serializes them to its log file, and a new handler on the same file is
 * expected to read all three back with their codes and parameters. The second test checks that
 * messages sent through XSLTOutput to per-task handlers reach the global XSLTErrorHandler only
 * once each task handler is added to it.
 */
package ch.e2e.builder.base.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.e2e.builder.base.xsltinterface.XSLTOutput;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.SAXParseException;

class ErrorHandlerTest {

    /**
     * Adds nothing, so the tests exercise only the behaviour of AbstractErrorHandler with a log
     * file.
     */
    private static class LogErrorHandler extends AbstractErrorHandler {
        LogErrorHandler(File logfile) {
            super(logfile);
        }
    }

    @Test
    void errorLogIsWrittenAndReadBack(@TempDir File folder) throws Exception {
        File logfile = new File(folder, "errors/model.errors");
        LogErrorHandler handler = new LogErrorHandler(logfile);
        handler.error(new IllegalStateException("boom"));
        handler.warning(new XSLTWarning("W001", Map.of("0", "Customer"), "/Model/Customer"));
        DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        parser.setErrorHandler(handler);
        // The closing a does not match the open b, so the parser reports a fatal error to the
        // handler and then throws.
        assertThrows(SAXParseException.class,
                () -> parser.parse(new ByteArrayInputStream("<a><b></a>".getBytes(StandardCharsets.UTF_8))));
        // Two errors are counted: the IllegalStateException and the parser's fatal error. That
        // fatal error is also counted as an error, not only flagged by hasFatalErrors.
        assertEquals(2, handler.getErrorCount());
        assertEquals(1, handler.getWarningCount());
        assertTrue(handler.hasFatalErrors());

        handler.serialize(false);
        LogErrorHandler reread = new LogErrorHandler(logfile);

        // Built from the serialized log file alone: 2 errors plus 1 warning give 3.
        assertEquals(3, reread.getErrorAndWarningCount());
        // The exception's message "boom" becomes the error code, and the error comes back as a
        // BuilderException.
        assertEquals("boom", reread.getErrors().get(0).getCode());
        assertInstanceOf(BuilderException.class, reread.getErrors().get(0));
        XSLTWarning warning = (XSLTWarning) reread.getWarnings().get(0);
        assertEquals("/Model/Customer", warning.getLocation());
        assertEquals(Map.of("0", "Customer"), warning.getParameter());
        ParserFatalError fatalError = (ParserFatalError) reread.getFatalErrors().get(0);
        assertEquals(handler.getFatalErrors().get(0).getCode(), fatalError.getCode());
        // The malformed input is a single line, so the stored line parameter is "1".
        assertEquals("1", fatalError.getParameter().get("line"));
    }

    @Test
    void xsltErrorHandlerCollectsFromTaskHandlers(@TempDir File folder) {
        XSLTErrorHandler global = XSLTErrorHandler.getInstance();
        // The handler is a singleton shared between tests, so it is reset before counting.
        global.reset();
        LogErrorHandler documentHandler = new LogErrorHandler(new File(folder, "model.errors"));
        global.addErrorHandler(documentHandler);
        try {
            XSLTErrorHandler task1 = XSLTOutput.addXsltErrorHandler("task1");
            XSLTErrorHandler task2 = XSLTOutput.addXsltErrorHandler("task2");
            XSLTOutput.sendMessage("E001", "error", "/Model/A", "uri", "x;y", "task1");
            XSLTOutput.sendMessage("W001", "warning", "/Model/B", "uri", "z", "task2");
            // Messages sent to the task handlers are held there until addTo passes them on.
            assertEquals(0, global.getErrorAndWarningCount());

            task1.addTo(global);
            task2.addTo(global);
            XSLTOutput.removeXsltErorHandler("task1");
            XSLTOutput.removeXsltErorHandler("task2");
        } finally {
            // In finally, so the singleton does not keep this test's handler if an assertion
            // fails.
            global.removeErrorHandler(documentHandler);
        }

        assertEquals(1, global.getErrorCount());
        assertEquals(1, global.getWarningCount());
        // The parameter text "x;y" is split at the semicolon into indices 0 and 1, and the uri
        // follows as index 2.
        assertEquals(Map.of("0", "x", "1", "y", "2", "uri"), global.getErrors().get(0).getParameter());
        // The document handler added to the global handler receives the same error and warning.
        assertEquals(1, documentHandler.getErrorCount());
        assertEquals(1, documentHandler.getWarningCount());
    }
}
