package ch.e2e.builder.compiler.document.json.idl;

import java.util.List;

/**
 * <p>
 * Class IdlPackage.
 * </p>
 */
public class IdlPackage extends IdlNamed {

    private List<IdlClass> classes;

    /**
     * <p>
     * Getter for the field <code>classes</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<IdlClass> getClasses() {
        return classes;
    }

    /**
     * <p>
     * Setter for the field <code>classes</code>.
     * </p>
     *
     * @param classes a {@link java.util.List} object.
     */
    public void setClasses(List<IdlClass> classes) {
        this.classes = classes;
    }
}
