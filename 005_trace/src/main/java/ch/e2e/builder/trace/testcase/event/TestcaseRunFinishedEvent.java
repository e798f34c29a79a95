package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.Testcase;

import java.util.EventObject;

/**
 * Wird nach dem Ausführen eines synchronen Testfalls ausgelöst.
 */
public class TestcaseRunFinishedEvent extends EventObject {
    /** Anzeige der Antwort nach dem Lauf. */
    public static final int RESPONSE_VIEW = 1;
    private final Testcase testcase;
    private final int nextView;

    /**
     * @param testcase ausgeführter Testfall (kann null sein)
     * @param nextView anzuzeigende Seite: {@link #RESPONSE_VIEW} oder die Anfrage
     */
    public TestcaseRunFinishedEvent(Object source, Testcase testcase, int nextView) {
        super(source);
        this.testcase = testcase;
        this.nextView = nextView;
    }

    public int getNextView() {
        return nextView;
    }

    public Testcase getTestcase() {
        return testcase;
    }
}
