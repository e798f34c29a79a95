package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;

/**
 * Diagramme eines Persistent-State-Testfalls: <code>state.diagram.xml</code> und die Dateien der zusammengesetzten
 * Zustände.
 */
public class PersistentStateTraceContainer extends TraceContainer {
    public PersistentStateTraceContainer(AbstractAsynchronousTestcase testcase) {
        super(testcase.getTraceFolder(), "state.diagram.xml");
    }
}
