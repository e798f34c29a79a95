package ch.e2e.builder.compiler.document.json.idl;

import java.util.List;

/**
 * <p>
 * Class IdlClass.
 * </p>
 */
public class IdlClass extends IdlClassifier {

    private List<IdlAttribute> attributes;

    /**
     * <p>
     * Getter for the field <code>attributes</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<IdlAttribute> getAttributes() {
        return attributes;
    }

    /**
     * <p>
     * Setter for the field <code>attributes</code>.
     * </p>
     *
     * @param attributes a {@link java.util.List} object.
     */
    public void setAttributes(List<IdlAttribute> attributes) {
        this.attributes = attributes;
    }
}
