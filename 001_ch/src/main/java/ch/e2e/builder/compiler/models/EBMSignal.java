/*
 * Adds no state or behaviour beyond the id, name and parent that EBMElement receives.
 */
package ch.e2e.builder.compiler.models;

/**
 * A signal.
 */
public class EBMSignal extends EBMElement {

    EBMSignal(String xmiId, String name, EBMElement parent) {
        super(xmiId, name, parent);
    }
}
