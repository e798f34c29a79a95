package ch.e2e.builder.compiler.models;

/**
 * A generalization; its parent is the specific element.
 */
public class EBMGeneralization extends EBMElement {

    /** the key of the general element */
    private final String general;

    EBMGeneralization(String xmiId, EBMElement parent, String general) {
        super(xmiId, null, parent);
        this.general = general;
    }

    /**
     * @return the name of the general element
     */
    public String getGeneralKey() {
        EBMElement element = getGeneral();
        return element == null ? null : element.getName();
    }

    EBMElement getGeneral() {
        return general == null ? null : EBMHelper.getElement(general);
    }
}
