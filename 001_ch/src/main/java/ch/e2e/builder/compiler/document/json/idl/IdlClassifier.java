package ch.e2e.builder.compiler.document.json.idl;

import ch.e2e.builder.compiler.document.json.xuml.XumlTypingRelation;

/**
 * <p>
 * Abstract IdlClassifier class.
 * </p>
 */
public abstract class IdlClassifier extends IdlNamed {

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
