/*
 * Models a profile stereotype whose parts are found among its children in the element tree: the
 * nested customization, its generalizations, and its properties, from which the extended meta
 * classes are derived. Only the abstract flag is held in a field. Everything else is read through
 * getChildren on each call, so results follow the children present at that moment.
 */
package ch.e2e.builder.compiler.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A stereotype of the profile.
 */
public class EBMStereotype extends EBMElement {

    private final boolean abstractStereotype;

    EBMStereotype(String xmiId, String name, EBMElement parent, boolean abstractStereotype) {
        super(xmiId, name, parent);
        this.abstractStereotype = abstractStereotype;
    }

    public boolean isAbstract() {
        return abstractStereotype;
    }

    /**
     * @return the customization nested in the stereotype, or null
     */
    public EBMCustomization getCustomization() {
        // If several customizations are nested, the first in child order is returned; with none,
        // the result is null.
        List<EBMCustomization> customizations = getChildren(EBMCustomization.class);
        return customizations.isEmpty() ? null : customizations.get(0);
    }

    public Iterable<EBMGeneralization> getGeneralizations() {
        return getChildren(EBMGeneralization.class);
    }

    /**
     * @return the extended meta classes (the types of the <code>base_*</code> properties)
     */
    public List<EBMElement> getMetaClasses() {
        List<EBMElement> result = new ArrayList<>();
        for (EBMProperty property : getProperties()) {
            // Properties named base_ that have no type key are skipped; a base_Class typed
            // uml:UML.xmi#Class adds whatever EBMHelper.getReference resolves for that key.
            if (property.getName().startsWith("base_") && property.getTypeKey() != null) {
                result.add(EBMHelper.getReference(property.getTypeKey()));
            }
        }
        return result;
    }

    List<EBMProperty> getProperties() {
        return getChildren(EBMProperty.class);
    }
}
