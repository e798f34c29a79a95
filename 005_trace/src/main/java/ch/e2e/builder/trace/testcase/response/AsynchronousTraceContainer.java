package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.uml.UmlTree;

/**
 * Diagramme eines asynchronen Testfalls: <code>main.activity.xml</code> und die Dateien der zusammengesetzten Zustände.
 */
public class AsynchronousTraceContainer extends TraceContainer {
    public AsynchronousTraceContainer(AbstractAsynchronousTestcase testcase) {
        super(testcase.getTraceFolder(), UmlTree.MAIN_DIAGRAM);
    }
}
