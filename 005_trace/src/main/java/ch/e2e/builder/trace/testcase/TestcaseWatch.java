package ch.e2e.builder.trace.testcase;

import org.w3c.dom.Element;

/**
 * Ein beobachteter Wert (Parameter, Adapter-Ein-/Ausgabe, Kontextvariable).
 */
public class TestcaseWatch {
    private final Element watch;

    /**
     * @param owner übergeordneter Knoten oder null
     * @param index Position unter owner oder -1
     * @param watch Element mit dem Wert
     */
    public TestcaseWatch(Object owner, int index, Element watch) {
        this.watch = watch;
    }

    public Element getElement() {
        return watch;
    }

    /**
     * @return Name des Werts
     */
    @Override
    public String toString() {
        return watch.getLocalName() == null ? watch.getNodeName() : watch.getLocalName();
    }
}
