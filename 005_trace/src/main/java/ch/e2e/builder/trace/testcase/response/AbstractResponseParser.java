package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.time.Instant;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Wertet die Antwort eines Servers aus: baut den UML-Baum des Traces, schreibt seine Diagramme und
 * <code>system.info</code>.
 */
public abstract class AbstractResponseParser {
    /** Erkennt eine gültige Server-Version, z.B. <code>5_1_0</code>. */
    protected static Matcher VERSION_FINDER = Pattern.compile("\\d+(?:_\\d+)*").matcher("");
    protected String serverVersion;
    private TraceContainer traceContainer;

    /**
     * Wertet die Antwort eines synchronen Testfalls aus.
     *
     * @param container nimmt die Diagramme des Traces auf
     * @return der Baum oder null, wenn die Antwort keinen Trace enthält
     */
    public UmlTree parse(Document response, AbstractSynchronousTestcase testcase, TraceContainer container) throws IOException, TransformerException {
        traceContainer = container;
        UmlTree tree = createUmlTree(response, testcase);
        if (tree != null) {
            container.write();
        }
        createSystemDocument(testcase, Instant.now(), serverVersion, tree);
        return tree;
    }

    /**
     * Wertet die Antwort eines asynchronen Testfalls aus.
     *
     * @param container nimmt die Diagramme des Traces auf
     * @return der Baum oder null, wenn die Antwort keinen Trace enthält
     */
    public UmlTree parse(Document response, AbstractAsynchronousTestcase testcase, TraceContainer container) throws IOException, TransformerException {
        traceContainer = container;
        UmlTree tree = createUmlTree(response, testcase);
        if (tree != null) {
            container.write();
        }
        DomUtilities.serialize(new File(testcase.getTraceFolder(), "system.info"),
                createSystemDocument(testcase, Instant.now(), serverVersion, tree), false);
        return tree;
    }

    /**
     * Baut den Baum eines Trace-Elements und markiert die Aktivitäten der Inspektionsliste.
     */
    protected UmlTree createUmlTree(Element trace, TraceSettings settings) {
        UmlTree tree = UmlObjectFactory.createUmlTree(trace, traceContainer);
        settings.checkInspection(tree);
        return tree;
    }

    protected abstract UmlTree createUmlTree(Document traceDocument, AbstractSynchronousTestcase testcase);

    protected abstract UmlTree createUmlTree(Document traceDocument, AbstractAsynchronousTestcase testcase);

    protected abstract void createSystemDocument(AbstractSynchronousTestcase testcase, Instant runtime, String serverVersion, UmlTree tree) throws TransformerException, IOException;

    protected abstract Document createSystemDocument(AbstractAsynchronousTestcase testcase, Instant runtime, String serverVersion, UmlTree tree);
}
