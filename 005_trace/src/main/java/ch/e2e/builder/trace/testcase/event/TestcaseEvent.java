/*
 * Carries the tree object an event concerns alongside the event source, which may be a different
 * object; both are fixed at construction.
 */
package ch.e2e.builder.trace.testcase.event;

import ch.e2e.builder.trace.testcase.TestcaseObject;

import java.util.EventObject;

/**
 * Ereignis, das ein Objekt des Testfall-Baums betrifft.
 */
public class TestcaseEvent extends EventObject {
    private final TestcaseObject object;

    public TestcaseEvent(Object source, TestcaseObject object) {
        super(source);
        this.object = object;
    }

    public TestcaseObject getTestcaseObject() {
        return object;
    }
}
