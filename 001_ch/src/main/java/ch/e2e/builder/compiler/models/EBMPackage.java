package ch.e2e.builder.compiler.models;

import java.util.Collection;

/**
 * A package (or model, or profile).
 */
public class EBMPackage extends EBMElement {

    EBMPackage(String xmiId, String name, EBMElement parent) {
        super(xmiId, name, parent);
    }

    /**
     * @return the first element of the class with the name below this package (own elements first), or null
     */
    public EBMElement find(Class<? extends EBMElement> type, String name) {
        EBMElement result = findChild(type, name);
        for (EBMPackage child : getChildren(EBMPackage.class)) {
            if (result == null) {
                result = child.find(type, name);
            }
        }
        return result;
    }

    /**
     * @return the element of the class with the id below this package, or null
     */
    public EBMElement findById(Class<? extends EBMElement> type, String xmiId) {
        return getAllChildren().stream().filter(child -> child.getClass() == type && child.getXmiId() != null && child.getXmiId().equals(xmiId))
                .findFirst().orElse(null);
    }

    /**
     * @return the stereotypes of this package
     */
    public Collection<EBMStereotype> getStereotypes() {
        return getChildren(EBMStereotype.class);
    }
}
