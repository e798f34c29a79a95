package ch.e2e.builder.compiler.document.json.idl;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class Idl.
 * </p>
 */
@XmlRootElement(name = "idl", namespace = IdlDocument.NAMESPACE)
public class Idl extends IdlNamed implements IdlDocument {

    private List<IdlPackage> packages;

    /**
     * <p>
     * Getter for the field <code>packages</code>.
     * </p>
     *
     * @return a {@link java.util.List} object.
     */
    public List<IdlPackage> getPackages() {
        return packages;
    }

    /**
     * <p>
     * Setter for the field <code>packages</code>.
     * </p>
     *
     * @param packages a {@link java.util.List} object.
     */
    public void setPackages(List<IdlPackage> packages) {
        this.packages = packages;
    }
}
