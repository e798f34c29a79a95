package ch.e2e.builder.compiler.uml;

public class Diagram extends UmlElement {
    /**
     * @param name
     *            Name des Elements.
     * @param description
     *            Beschreibung des Elements
     * @param stereotype
     *            {@link BridgeStereotype}
     * @param helpers
     *            {@link Helpers}
     */
    public Diagram(final String name, final Comment description, final BridgeStereotype stereotype, Helpers helpers) {
        super(name, description, stereotype, helpers);
    }

}
