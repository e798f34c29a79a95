package ch.e2e.builder.compiler.document.json.xuml;

/**
 * <p>
 * Abstract XumlClassifier class.
 * </p>
 */
public abstract class XumlClassifier extends XumlNamed {

    private XumlTypingRelation general;

    /**
     * <p>
     * Getter for the field <code>general</code>.
     * </p>
     *
     * @return a {@link ch.e2e.builder.compiler.document.json.xuml.XumlTypingRelation} object.
     */
    public XumlTypingRelation getGeneral() {
        return general;
    }

    /**
     * <p>
     * Setter for the field <code>general</code>.
     * </p>
     *
     * @param general a {@link ch.e2e.builder.compiler.document.json.xuml.XumlTypingRelation} object.
     */
    public void setGeneral(XumlTypingRelation general) {
        this.general = general;
    }
}
