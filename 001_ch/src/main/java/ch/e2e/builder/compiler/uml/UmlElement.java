/*
 * Models one element of a UML tree. Each element holds a name, a description comment, stereotypes
 * with one property set per stereotype, children grouped by stereotype, generalizations,
 * attributes, operations and a dependency list. Giving the element its first non-null stereotype
 * runs initialize, which builds the stereotype list, the per-stereotype children map, the property
 * sets and the dependency list; until then these stay null. Property lookups walk the stereotype
 * list in order, and inherited attributes and operations are merged into cached maps on first use.
 * The tree-model methods can show the dependency list as an extra first child. toXMI writes the
 * element, its children and generalizations into a DOM document, using href links for elements
 * that live in another module.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;
import ch.e2e.swing.TreeObject;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * compareTo orders elements by name, ignoring case, so sorted collections of elements come out
 * alphabetical.
 */
public class UmlElement implements Cloneable, Comparable, TreeObject, Referenceable, RightListElement, LeftListElement {
    
    private String                                     name;
    private Comment                                    description;
    /**
     * The active stereotype. getChildren, hasChildren, getProperties() and the tree-model methods
     * all read through it, so changing it switches which children list and property set they see.
     */
    private BridgeStereotype                           stereotype;
    /**
     * Stays null until initialize runs with a non-null stereotype. Its order decides which
     * stereotype wins when several define a property with the same name.
     */
    private ArrayList<BridgeStereotype>                stereotypes;
    private UmlElement                                 parent;
    /**
     * One children list per stereotype, with each list created when its stereotype is added.
     * addChild files a new child only under the stereotype active at that moment.
     */
    private HashMap<BridgeStereotype, ArrayList<UmlElement>>childrensMap;
    /**
     * Holds every child no matter which stereotype was active when it was added. The tree model,
     * XMI output, module scans and copies all walk this list.
     */
    private ArrayList<UmlElement>                      allChildren;
    private String                                     xmiID;
    private Template                                   template;
    private BridgePackage                              owningPackage;
    private Module                                     module;
    private String                                     qualifiedName;
    /**
     * Keeps one property set per stereotype. createReference hands this same map to the reference
     * object it builds, so property changes show up on both.
     */
    private HashMap<BridgeStereotype, UmlProperties>    propertiesTable    = new HashMap<BridgeStereotype, UmlProperties>();
    /**
     * Caches the dot-joined chain of xmi ids. It is built from the ancestors on first request and
     * then kept.
     */
    private String                                     fullQualifiedID;

    /**
     * Every distinct parent this element was attached to, in order. removeParent falls back to the
     * first entry that remains.
     */
    private ArrayList<UmlElement>                      parents;
    private Object                                     reference;
    private java.lang.String                           baseclass;
    private java.lang.String                           binding;
    private Rectangle                                  bounds;
    private Object                                     presentation;
    private boolean                                    editable           = true;
    private ChildListener                              childListener;
    private boolean                                    finalSpecialization = false;
    private ArrayList<BridgeRealization>               realizations        = new ArrayList<BridgeRealization>();
    private DependencyList                             bridgeDependencies;
    private LinkedHashMap<String, Generalization>      generals            = new LinkedHashMap<String, Generalization>();
    private LinkedHashMap<String, BridgeOperation>     operations          = new LinkedHashMap<String, BridgeOperation>();
    private LinkedHashMap<String, BridgeAttribute>     attributes          = new LinkedHashMap<String, BridgeAttribute>();
    /**
     * Built once on the first call to setupAttributesWithDerived and returned as is after that.
     */
    private LinkedHashMap<String, BridgeAttribute>     attributesWithDerived;
    /**
     * Built once on the first call to setupOperationsWithDerived. Because it is assigned before
     * the lookup, a re-entrant call returns the partly built map.
     */
    private LinkedHashMap<String, BridgeOperation>     operationsWithDerived;
    private Helpers                                    helpers;

    /**
     * Goes through the protected constructor first, so parents and allChildren exist before
     * setDescription points the comment back at this element. With no stereotype, the
     * stereotype-based structures stay null.
     */
    public UmlElement (String name, Comment description, Helpers helpers){
        this (helpers);
        this.name = name;
        setDescription (description);
    }
    
    /**
     * initialize ignores a null stereotype, so passing null gives the same result as the
     * three-argument constructor.
     */
    public UmlElement (String name, Comment description, BridgeStereotype stereotype, Helpers helpers) {
        this (name, description, helpers);
        initialize(stereotype);
    }

    public UmlElement (String name, BridgeStereotype stereotype, Helpers helpers) {
        // When a stereotype is given, its customization supplies the default description. A null
        // stereotype leaves the description null.
        this (name, stereotype == null ? null : new Comment(stereotype.getCustomization().getElementDescription().getDefault(), helpers), stereotype, helpers);
    }
    
    /**
     * Both the default name and the default description come from the stereotype's customization,
     * so the stereotype must not be null.
     */
    public UmlElement (BridgeStereotype stereotype, Helpers helpers) {
        this (stereotype.getCustomization().getElementName().getDefault(), new Comment(stereotype.getCustomization().getElementDescription().getDefault(), helpers), stereotype, helpers);
    }
    
    /**
     * Creates only the parent and child lists. Everything that depends on a stereotype is left to
     * initialize.
     */
    protected UmlElement (Helpers helpers) {
        this.helpers = helpers; 
        parents = new ArrayList<UmlElement>();
        allChildren = new ArrayList<UmlElement>();
    }

    public Helpers getHelpers() {
        return helpers;
    }
    
    public Object getReference() {
        return reference;
    }

    public void setReference(Object reference) {
        this.reference = reference;
    }

    public void createReference() throws Exception {
    }


    public Object getPresentation() {
        return presentation;
    }

    public void setPresentation(Object presentation) {
        this.presentation = presentation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Computes the name once and caches it; calling setQualifiedName(null) forces a rebuild. The
     * first loop prepends ancestor names up to the first element that has an owning package. The
     * second loop prepends the names of enclosing packages, but leaves out the outermost package,
     * which has no owner. For example, with Op inside Cls, Cls in package pkg, and pkg in a root
     * package: Op, then Cls::Op, then pkg::Cls::Op.
     */
    public String getQualifiedName() {
        if (qualifiedName == null) {
            UmlElement parent = this;
            BridgePackage owningPackage = null;
            while (parent != null && owningPackage == null) {
                qualifiedName = qualifiedName == null ? parent.getName() : parent.getName() + "::" + qualifiedName;
                if (parent.getOwningPackage() == null) {
                    parent = parent.getParent();
                }
                else {
                    owningPackage = parent.getOwningPackage();
                }
            }

            while (owningPackage != null && owningPackage.getOwningPackage() != null) {
                qualifiedName = owningPackage.getName() + "::" + qualifiedName;
                owningPackage = owningPackage.getOwningPackage();            
            }
        }
        return qualifiedName;
    }
    
    public void setQualifiedName(String qualifiedName) {
        this.qualifiedName = qualifiedName;
    }

    public Comment getDescription() {
        return description;
    }
    
    /**
     * Links the comment back to this element so it knows its owner; a null comment simply clears
     * the description.
     */
    public void setDescription (Comment description) {
       if (description != null) {
           description.setParent(this);
       }
       this.description = description;
    }

    public BridgeStereotype getStereotype() {
        return stereotype;
    }

    /**
     * Also turns false once getXmiID has generated and stored an id, not only after setXmiID.
     */
    public boolean isNew() {
        return xmiID == null;
    }

    /**
     * With no active stereotype this returns a fresh, empty set on every call, so anything written
     * to it is lost. Otherwise it returns the stored set for the active stereotype.
     */
    public UmlProperties getProperties() {
        UmlProperties umlProperties;

        if (stereotype == null)
            umlProperties = new UmlProperties();
        else
            umlProperties = this.propertiesTable.get (stereotype);
        return umlProperties;
    }
    
    public UmlProperties getProperties(BridgeStereotype stereotype) {
        UmlProperties result;
        
        if (stereotype == null)
            result = new UmlProperties ();
        else
            result = this.propertiesTable.get(stereotype);
        return result;
    }

    /**
     * Ignored while no stereotype is active, because the sets are keyed by stereotype.
     */
    public void setProperties (UmlProperties properties) {
        
        if (stereotype != null) {
            this.propertiesTable.put(stereotype, properties);
        }
    }
    
    public void setProperties (UmlProperties properties, BridgeStereotype stereotype) {
        if (stereotype != null) {
            this.propertiesTable.put(stereotype, properties);
        }
    }
    
    /**
     * Checks the set of each stereotype in list order and stops at the first hit. It relies on
     * every listed stereotype having an entry in propertiesTable, which addStereotype and
     * removeStereotype keep in step.
     */
    public boolean hasProperty(String propertyName) {
        boolean result = false;
        if (stereotypes != null) {
            BridgeStereotype stereotype;
            int length = stereotypes.size();
            for (int i = 0; i < length && result == false; i++) {
               stereotype = stereotypes.get(i);
               result = propertiesTable.get(stereotype).get(propertyName) != null;
            }
        }
        return result;
    }

    /**
     * Without stereotypes this falls through to getProperty, which throws when the name is
     * unknown. Otherwise the active stereotype's value comes first. If that value is null, the
     * stereotypes are scanned in list order for a non-empty property of the same name. If nothing
     * is found the result is null and nothing is thrown. For example, if the active stereotype has
     * the property with a null value and an earlier-listed stereotype holds x, the result is x.
     */
    public Object getPropertyValue(String propertyName) throws NoSuchPropertyException {
        Object result;

        if (stereotypes == null) {
            result = getProperty(propertyName).getValue();
        }
        else {
            Property property = propertiesTable.get(getStereotype()).get(propertyName);
            result = property == null ? null : property.getValue();
            BridgeStereotype stereotype;
            int length = stereotypes.size();
            for (int i = 0; i < length && result == null; i++) {
                stereotype = stereotypes.get(i);
                property = propertiesTable.get(stereotype).get(propertyName);
                if (property != null && !property.isEmpty()) {
                    result = property.getValue();
                }
            }
        }
        return result;
    }    

    /**
     * Returns null for an unknown name. Unlike getPropertyValue, it takes the first stereotype in
     * list order that defines the name, not the active one.
     */
    public Object getPropertyValueQuietly(String propertyName) {
        Object value = null;
        try {
            value = getProperty(propertyName).getValue();
        } catch (NoSuchPropertyException ex) {
        }
        return value;
    }    

    /**
     * Writes to the property found by getProperty, which is the first stereotype in list order
     * that defines the name.
     */
    public void setPropertyValue(String propertyName, Object value) throws NoSuchPropertyException, InvalidPropertyValueException {
        Property p = getProperty(propertyName);
        p.setValue(value);
    }
    
    /**
     * Any failure raised as PropertyException is dropped, and the property keeps its old value.
     */
    public void setPropertyValueQuietly(String propertyName, Object value) {
        try {
            setPropertyValue(propertyName, value);
        }
        catch (PropertyException ex) {
              
        }
        
    }
    
    /**
     * Throws both when the stereotype is null or has no set, and when the set lacks the name. It
     * never returns null.
     */
    public Property getProperty(String propertyName, BridgeStereotype stereotype) throws NoSuchPropertyException {
        Property result = null;
        if (stereotype != null && this.propertiesTable.get(stereotype) != null) {
            result = this.propertiesTable.get(stereotype).get(propertyName);
        }
        if (result == null)
            throw new NoSuchPropertyException(name, propertyName);
        return result;
    }

    /**
     * Throws when no stereotype defines the name, including when the element has no stereotypes at
     * all.
     */
    public Property getProperty(String propertyName) throws NoSuchPropertyException {
        Property result = null;
        if (stereotypes != null) {
            int length = stereotypes.size();
            BridgeStereotype stereotype;
            for (int i = 0; i < length && result == null; i++) {
                stereotype = stereotypes.get(i);
                result = propertiesTable.get(stereotype).get(propertyName);
            }
        }
        if (result == null)
            throw new NoSuchPropertyException(name, propertyName);
        return result;
    }
    
    /**
     * Returns null rather than an empty map when no stereotype is active.
     */
    public HashMap<String, PropertyDefinition> getPropertyDefinitions() {
        return this.stereotype == null ? null : stereotype.getPropertyDefinitions();
    }
    
    /**
     * An element with no stereotype is always selectable. Otherwise its stereotype's customization
     * must list at least one child stereotype.
     */
    public boolean isSelectable() {
        return this.stereotype == null || stereotype.getCustomization().getChildren().size() > 0;
    }
    
    public String toString(){
        return getName();
    }

    /**
     * Duplicates are caught through allChildren using equals. Setting the parent and clearing the
     * owning package makes the child's qualified name and id key run through this element. Without
     * a stereotype, getChildren returns a throwaway list, so the child ends up only in
     * allChildren.
     */
    public void addChild(UmlElement child) {
        if (!this.allChildren.contains(child)) {
            this.allChildren.add(child);
            child.setParent(this);
            child.setOwningPackage(null);
            getChildren().add(child);
            informChildListener(child);
        }
    }
    
    public void removeChild(UmlElement child) {
        // Reverts the child to another remembered parent, or to null, before it is dropped from
        // allChildren and from every per-stereotype list.
        child.removeParent(this);
        this.allChildren.remove(child);
        if (this.childrensMap != null) {
            for (ArrayList<UmlElement> list : this.childrensMap.values()) {
                list.remove(child);
            }
        }
    }

    public void removeAllChildren() {
        // Loops over a copy, because removeChild changes allChildren while the loop runs.
        for(UmlElement child : new ArrayList<UmlElement>(this.allChildren)) {
            removeChild(child);
        }
    }
    
    public boolean hasChildren() {
        // Looks only at the children filed under the active stereotype. Children added under other
        // stereotypes do not count.
        return this.childrensMap != null && this.childrensMap.get(getStereotype()).size() > 0;
    }

    public List<UmlElement> getChildren() {
        // With no stereotype this returns a new empty list, and additions to it are lost. With a
        // stereotype it returns the live list for the active stereotype.
        return this.childrensMap == null ? new ArrayList<UmlElement> () : this.childrensMap.get(getStereotype());
    }
    
    public ArrayList<UmlElement> getAllChildren() {
        return this.allChildren;
    }
    
    /**
     * Replaces the list only. The per-stereotype lists and the children's parent links are not
     * touched.
     */
    public void setAllChildren(ArrayList<UmlElement> allChildren) {
        this.allChildren = allChildren;
    }
    
    public boolean isEditable() {
        return editable;
    }
    
    public void setEditable(boolean editable) {
        this.editable = editable;
    }
    
    /**
     * The element is visible only if every stereotype is visible, and an element with no
     * stereotypes counts as visible.
     */
    public boolean isVisible() {
        boolean result = true;
        if (this.stereotypes != null) {
            int length = stereotypes.size();
            for (int i = 0; i < length && result; i++) {
                result = this.stereotypes.get(i).isVisible();
            }
        }
        return result;
    }
    
    public boolean isFinalSpecialization() {
        return finalSpecialization;
    }

    public void setFinalSpecialization(boolean finalSpecialization) {
        this.finalSpecialization = finalSpecialization;
    }
    
    public ArrayList<BridgeRealization> getBridgeRealizations() {
        return this.realizations;
    }
    
    public void addRealization(BridgeRealization realization) {
        this.realizations.add(realization);
    }
    
    /**
     * An out-of-range index gives null instead of an exception.
     */
    public BridgeRealization getRealization(int index) {
        BridgeRealization result;
        try {
            result = realizations.get(index);
        }
        catch (Exception ex) {
            result = null;
        }
        return result;
    }

    public Collection<Generalization> getGenerals() {
        return generals.values();
    }
    
    public Generalization getGeneral(String name) {
        return generals.get(name);
    }
    
    public boolean hasGeneral(String name) {
        return generals.containsKey(name);
    }

    /**
     * Keyed by the generalization's qualified name, so adding a second one with the same name
     * replaces the first. This element's current module is passed on to it.
     */
    public void addGeneral(Generalization general) {
        this.generals.put(general.getQualifiedName(), general);
        general.setModule(getModule());
    }

    /**
     * Keyed by name, so an attribute with the same name replaces the stored one. The replaced
     * attribute keeps this element as its parent.
     */
    public void addAttribute(BridgeAttribute attribute) {
        attribute.setParent(this);
        this.attributes.put(attribute.getName(), attribute);
    }

    /**
     * Removes whatever is stored under the attribute's name, which may be a different object with
     * the same name.
     */
    public void removeAttribute(BridgeAttribute attribute) {
        attribute.setParent(null);
        this.attributes.remove(attribute.getName());
    }
    
    public Collection<BridgeAttribute> getAttributes() {
        return this.attributes.values();
    }

    public LinkedHashMap<String, BridgeAttribute> getAttributesMap() {
        return this.attributes;
    }
    
    public void setAttributesMap(LinkedHashMap<String, BridgeAttribute> attributes) {
        this.attributes = attributes;
    }

    public Collection<BridgeAttribute> getAttributesWithDerived() {
        return setupAttributesWithDerived().values();
    }

    /**
     * Merge order: each generalization's merged map in insertion order, then this element's own
     * attributes. Later entries override earlier ones with the same name, but a LinkedHashMap
     * keeps the key's first position. For example, a general with id and x plus an own x gives the
     * order id, x, where x is the own attribute.
     */
    public Map<String, BridgeAttribute> setupAttributesWithDerived() {
        if (attributesWithDerived == null) {
            attributesWithDerived = new LinkedHashMap<String, BridgeAttribute>();
            for (Generalization generalization : getGenerals()) {
                 attributesWithDerived.putAll(generalization.setupAttributesWithDerived());
            }
            for (Map.Entry<String, BridgeAttribute> entry : attributes.entrySet()) {
                attributesWithDerived.put(entry.getKey(), entry.getValue());
            }
        }
        return attributesWithDerived;
    }

    public BridgeAttribute getAttribute(String name) {
        return this.attributes.get(name);
    }

    public BridgeAttribute getAttributeWithDerived(String name) {
        return setupAttributesWithDerived().get(name);
    }

    /**
     * Keyed by signature, so getOperation and getOperationWithDerived expect a signature string,
     * not a bare name.
     */
    public void addOperation(BridgeOperation operation) {
        operation.setParent(this);
        this.operations.put(operation.getSignature(), operation);
    }

    public void removeOperation(BridgeOperation operation) {
        operation.setParent(null);
        this.operations.remove(operation.getSignature());
    }
    
    public Collection<BridgeOperation> getOperations() {
        return this.operations.values();
    }

    public LinkedHashMap<String, BridgeOperation> getOperationsMap() {
        return this.operations;
    }    

    public void setOperationsMap(LinkedHashMap<String, BridgeOperation> operations) {
        this.operations = operations;
    }    

    /**
     * The Boolean is read three ways: null returns all operations, true returns only static ones,
     * and false returns only non-static ones.
     */
    public Collection<BridgeOperation> getOperations (Boolean staticOps) {
        if (staticOps == null) 
            return getOperations ();
        else if (staticOps)
            return getStaticOperations ();
        else
            return getNonStaticOperations ();   
    }
    /**
     * Covers only this element's own operations, in insertion order; inherited ones are not
     * included.
     */
    public List<BridgeOperation> getNonStaticOperations () {
        List<BridgeOperation> nonStaticOperations = new ArrayList <BridgeOperation> ();
        for (BridgeOperation operation : this.operations.values()) {
            if (!operation.isStatic ())
                nonStaticOperations.add (operation); 
        }
        return nonStaticOperations;
    }
    public List<BridgeOperation> getStaticOperations () {
        List<BridgeOperation> staticOperations = new ArrayList <BridgeOperation> ();
        for (BridgeOperation operation : this.operations.values()) {
            if (operation.isStatic ())
                staticOperations.add (operation); 
        }
        return staticOperations;
    }
    
    public Collection<BridgeOperation> getOperationsWithDerived() {
        return setupOperationsWithDerived().values();
    }
    
    public Collection<BridgeOperation> getOperationsWithDerived (Boolean staticOps) {
        if (staticOps == null) 
            return getOperationsWithDerived ();
        else if (staticOps)
            return getStaticOperationsWithDerived ();
        else
            return getNonStaticOperationsWithDerived ();
    }

    /**
     * Filters the merged map, so it includes operations from the base type and from
     * generalizations.
     */
    public List<BridgeOperation> getNonStaticOperationsWithDerived () {
        List<BridgeOperation> nonStaticOperations = new ArrayList <BridgeOperation> ();
        for (BridgeOperation operation : getOperationsWithDerived()) {
            if (!operation.isStatic ())
                nonStaticOperations.add (operation); 
        }
        return nonStaticOperations;
    }
    
    /**
     * Filters the merged map, keeping only the static operations.
     */
    public List<BridgeOperation> getStaticOperationsWithDerived () {
        List<BridgeOperation> staticOperations = new ArrayList <BridgeOperation> ();
        for (BridgeOperation operation : getOperationsWithDerived()) {
            if (operation.isStatic ())
                staticOperations.add (operation); 
        }
        return staticOperations;
    }
    
    /**
     * If this element is itself the one that findType returns, the cache is already assigned, so
     * the inner call returns the map being built and does not recurse endlessly.
     */
    public Map<String, BridgeOperation> setupOperationsWithDerived() { 
        if (operationsWithDerived == null) {
            operationsWithDerived = new LinkedHashMap<String, BridgeOperation>();
            // operations of the common base type come first so that own and inherited ones override them
            operationsWithDerived.putAll(helpers.getElementHelper().findType("Base Types/Any").setupOperationsWithDerived());
            // Generalizations are merged in insertion order, so a later general overrides an
            // earlier one for the same signature, and own operations, added next, override both.
            for (Generalization generalization : getGenerals()) {
                 operationsWithDerived.putAll(generalization.setupOperationsWithDerived());
            }
            for (Map.Entry<String, BridgeOperation> entry : operations.entrySet()) {
                 operationsWithDerived.put(entry.getKey(), entry.getValue());
            }
        }
        return operationsWithDerived;
    }
    
    public BridgeOperation getOperation(String name) {
        return this.operations.get(name);
    }

    public BridgeOperation getOperationWithDerived(String name) {
        return setupOperationsWithDerived().get(name);
    }
    
    /**
     * Own attributes and operations come first, then each generalization's elements, gathered
     * recursively without removing duplicates. A name shared with a general can therefore appear
     * more than once.
     */
    public List<TypedElement> getElements() {
        List<TypedElement> elements = new ArrayList<TypedElement> ();
        elements.addAll(getAttributes());
        elements.addAll(getOperations());
        for (Generalization generalization : getGenerals()) {
            elements.addAll(generalization.getElements());
        }
        return elements;
    }

    /**
     * Built from the merged maps, so each key appears once per kind, and operations of the base
     * type are included.
     */
    public List<TypedElement> getElementsWithDerived() {
        List<TypedElement> elements = new ArrayList<TypedElement> ();
        elements.addAll(getAttributesWithDerived());
        elements.addAll(getOperationsWithDerived());
        return elements;
    }
    
    /**
     * When an attribute and an operation share the same key, the attribute is returned.
     */
    public TypedElement getElement(String name) {
        TypedElement found = getAttribute(name);
        return found == null ? getOperation(name) : found;
    }

    public TypedElement getElementWithDerived(String name) {
        TypedElement element = getAttributeWithDerived(name);
        return element == null ? getOperationWithDerived(name) : element;
    }

    /**
     * Each child goes through addChild, so duplicates are skipped and the listener is told about
     * each one.
     */
    protected void setChildren(ArrayList<UmlElement> children) {
        for (UmlElement child : children) {
            addChild(child);
        }
    }

    protected HashMap<BridgeStereotype, ArrayList<UmlElement>> getChildrensMap() {
        return this.childrensMap;
    }

    public UmlElement getParent() {
        return parent;
    }

    public void removeParent(UmlElement parent) {
        // Example: with parents A and B, removing A makes B the current parent; removing the last
        // one sets the parent to null.
        this.parents.remove(parent);
        if (this.parents.size() == 0)
            setParent(null); 
        else
            setParent(this.parents.get(0));
    }
    
    public void setParent(UmlElement parent) {
        
       // Records each distinct parent once. A null parent clears the current link but keeps the
       // history list.
       this.parent = parent;
       if (parent != null && !this.parents.contains(parent)) {
           this.parents.add(parent);
       }
    }

    public String toDisplayText() {
        return getName();
    }

    /**
     * Returns null when no stereotype is active, and the stereotype's customization icon
     * otherwise.
     */
    public Icon getIcon() {
        return stereotype == null ? null : stereotype.getCustomization().getIcon(); 
    }

    public boolean hasTemplate() {
        return this.template != null;
    }
    
    public Template getTemplate() {
        return this.template;
    }
    
    public void setTemplate(Template template) {
        this.template = template;
    }

    /**
     * Looks for a child stereotype by name, first among the child stereotypes of each of this
     * element's stereotypes in list order, then among those of their deployment types. The first
     * match wins, and null means none was found. The stereotype list must not be null.
     */
    public BridgeStereotype getChildBridgeStereotype(String stereotype) {
        BridgeStereotype result = null;
        int length = stereotypes.size();
        for (int i = 0; i < length && result == null; i++) {
            BridgeStereotype bridgeStereotype = stereotypes.get(i);
            ArrayList<BridgeStereotype> children = bridgeStereotype.getCustomization().getChildren();
            int childCount = children.size();
            for (int j = 0; j < childCount && result == null; j++) {
                BridgeStereotype type = children.get(j);
                if (type.getName().equals(stereotype))
                    result = type;
            }
        }
        // Deployment types are checked only when no stereotype's own customization lists a match.
        if (result == null) {
            for (int i = 0; i < length && result == null; i++) {
                BridgeStereotype bridgeStereotype = stereotypes.get(i);
                if (bridgeStereotype.getDeploymentType() != null) {
                    ArrayList<BridgeStereotype> children = bridgeStereotype.getDeploymentType().getCustomization().getChildren();
                    int childCount = children.size();
                    for (int j = 0; j < childCount && result == null; j++) {
                        BridgeStereotype type = children.get(j);
                        if (type.getName().equals(stereotype))
                            result = type;
                    }
                }
            }
        }
        
        return result;
    }
    
    public ArrayList<BridgeStereotype> getStereotypes() {
        return this.stereotypes;
    }
    
    /**
     * The first call goes through initialize, which creates the list and map and then calls back
     * here to store the stereotype, its children list and its properties. Adding a stereotype that
     * is already listed does nothing, and a null first stereotype leaves the element
     * uninitialized.
     */
    public void addStereotype(BridgeStereotype stereotype) {
        if (this.stereotypes == null)
            initialize(stereotype);
        else {
            if (!this.stereotypes.contains(stereotype)) {
                this.stereotypes.add(stereotype);
                ArrayList<UmlElement> children = new ArrayList<UmlElement> ();
                this.childrensMap.put(stereotype, children);
                this.setupProperties(stereotype);
            }
        }
    }

    /**
     * Setting a stereotype that is already listed rechecks its property dependencies, while a new
     * one is added with its own children list and property set. A null stereotype with a list
     * present clears the active stereotype but keeps the list.
     */
    public void setStereotype(BridgeStereotype stereotype) {
        if (this.stereotypes == null)
            initialize(stereotype);
        else if (stereotype != null) {
            if (this.stereotypes.contains(stereotype)) {
                this.propertiesTable.get(stereotype).checkDependencies();
            }
            else {
                addStereotype(stereotype);
            }
        }
        this.stereotype = stereotype;
    }
    
    /**
     * After removal, the first remaining stereotype becomes active through setStereotype. Removing
     * the last one leaves an empty but non-null list, so later additions skip initialize.
     */
    public void removeStereotype(BridgeStereotype stereotype) {
        if (this.stereotypes != null) {
            this.stereotypes.remove(stereotype);
            this.propertiesTable.remove(stereotype);
            if (this.stereotypes.size() == 0)
                this.stereotype = null;
            else
                setStereotype(this.stereotypes.get(0));
        }
    }
    
    public boolean hasStereotype(BridgeStereotype stereotype) {
        return this.stereotypes != null && this.stereotypes.contains(stereotype);
    }

    public ChildListener getChildListener() {
        return childListener;
    }

    /**
     * The listener spreads down recursively, but only through the children of the active
     * stereotype.
     */
    public void setChildListener(ChildListener childListener) {
        this.childListener = childListener;
        for (UmlElement umlElement : getChildren()) {
            umlElement.setChildListener(childListener);
        }
    }
    
    /**
     * The child takes over this element's listener, even when it is null, before the event is
     * fired. That way later additions below the child reach the same listener.
     */
    protected void informChildListener(UmlElement child) {
        child.setChildListener(getChildListener());
        if (getChildListener() != null) {
            getChildListener().childAdded(new ChildAddedEvent(this, child));
        }
    }

    /**
     * The list and map must exist before addStereotype, which stores into the map. The second
     * setupProperties call finds the set that is already there and only adds missing definitions.
     * The dependency list is created only here, so elements without a stereotype keep a null list.
     */
    private void initialize (BridgeStereotype stereotype) {
       if (stereotype != null) {
           this.stereotypes = new ArrayList<BridgeStereotype> ();
           this.childrensMap = new HashMap<BridgeStereotype, ArrayList<UmlElement>>();
           addStereotype(stereotype);
           setStereotype(stereotype);
           setBaseclass(stereotype.getDefaultBaseclass());
           setupProperties(stereotype);
           bridgeDependencies = new DependencyList(this, getHelpers());
           bridgeDependencies.setSelectable(false);
       }
    }
    
    /**
     * Safe to call repeatedly: existing properties are kept and only definitions without a
     * matching property are created. After that, the set rechecks its dependencies.
     */
    private void setupProperties(BridgeStereotype stereotype) {
       UmlProperties properties = propertiesTable.get(stereotype);
       if (properties == null) {
           properties = new UmlProperties();
           this.propertiesTable.put(stereotype, properties);
       }
       HashMap<String, PropertyDefinition> propDefs = stereotype.getPropertyDefinitions();
       if (propDefs != null) {
           for (PropertyDefinition d : propDefs.values()) {
               if (!properties.hasProperty (d.getName()))
                   properties.addProperty(d.createProperty());
           }
           properties.checkDependencies();
       }
    }

    /**
     * Goes to the active stereotype's set. With no stereotype, getProperties hands back a
     * throwaway set, so the property is lost.
     */
    void addProperty(Property property) {
        getProperties().addProperty(property);
    }
    
    /**
     * Compares names ignoring case. Anything that is not a UmlElement counts as equal, so the
     * result is 0.
     */
    public int compareTo(Object o) {
        return (o instanceof UmlElement) ? getName().compareToIgnoreCase (((UmlElement)o).getName()) : 0;   
    }
    
    /**
     * An empty id is treated like a missing one. The factory builds the id from getIdKey and the
     * base class, and the result is stored, so later calls return the same id.
     */
    public String getXmiID() {
        if (this.xmiID == null || this.xmiID.length() == 0) {
            xmiID = helpers.getXmiIDFactory().getXmiID(getIdKey(), getBaseclass());
        }
        return xmiID;
    }
    
    public void setXmiID (String xmiID) {
        // Spaces become underscores, so my id is stored as my_id. Null is kept, so the next
        // getXmiID call generates a fresh id.
        this.xmiID = xmiID == null ? null : xmiID.replace(' ', '_');
    }
    
    public BridgePackage getOwningPackage() {
        return owningPackage;
    }

    public void setOwningPackage(BridgePackage owningPackage) {
        this.owningPackage = owningPackage;
    }

    /**
     * Order of output: the element with its attributes and description, then one realization per
     * child from toChildXMI, then the generalizations.
     */
    public Element toXMI (Document ownerDocument, XmiIDFactory xmiIDFactory) {
        Element element = createXMIElement (getXMIElementName(), ownerDocument, xmiIDFactory);
        appendChildXMIElements (ownerDocument, element, xmiIDFactory);
        addGeneralizations(element, ownerDocument, xmiIDFactory);
        return element;
    }
    
    protected void appendChildXMIElements (Document ownerDocument, Element element, XmiIDFactory xmiIDFactory) {
        // Uses allChildren, so children filed under every stereotype are written, not only those
        // of the active one.
        if (this.allChildren != null) {
            for (UmlElement umlElement : this.allChildren) {
                element.appendChild(umlElement.toChildXMI(ownerDocument, xmiIDFactory));
            }
        }
    }
    
    public UmlElement[] getAdditionalElements () {
       return new UmlElement[0];
    }
    
    public boolean multipleInstancesAllowed () {
        // The customization property must hold a Boolean when present. If it is missing, or there
        // is no stereotype, the result is false.
        return getStereotype() != null && getStereotype().getCustomizationProperty("multipleInstancesAllowed") != null && (Boolean)getStereotype ().getCustomizationProperty("multipleInstancesAllowed"); 
    }
    
    protected String getXMIElementName () {
        return "packagedElement";
    }
    
    protected Element createXMIElement (String elementName, Document ownerDocument, XmiIDFactory xmiIDFactory) {
        Element element = ownerDocument.createElement(elementName);
        // The XMI type is uml followed by the base class, for example uml:Component for a base
        // class of Component.
        element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", "uml:" + getBaseclass ());
        String name = getName();
        if (name != null)
            element.setAttribute("name", name);
        element.setAttribute("visibility", "public");
        element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID());
        appendDescription (element, ownerDocument, xmiIDFactory);
        return element;
    }
    
    protected void appendDescription (Element element, Document ownerDocument, XmiIDFactory xmiIDFactory) {
        if (description != null) {
            element.appendChild(description.toXMI(ownerDocument, xmiIDFactory));
        }
    }

    /**
     * Writes this child as a realization owned by its parent. The parent is the supplier, the
     * realization id is this element's id plus _realization, and the parent decides the
     * realization type. The parent must be set.
     */
    public Element toChildXMI (Document ownerDocument, XmiIDFactory xmiIDFactory) {
        Element realization = ownerDocument.createElement("realization");
        realization.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", getParent().getRealizationType());
        realization.setAttribute("visibility", "private");
        realization.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID() + "_realization");
        Element supplier = ownerDocument.createElement("supplier");
        supplier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", getParent().getXmiID());
        realization.appendChild(supplier);
        
        // Uses direct idrefs when this element is in the same module as its parent, including when
        // both modules are null; otherwise it writes href links to this element's module.
        if (checkModule(parent.getModule())) {
            Element client = ownerDocument.createElement("client");
            client.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", getXmiID());
            realization.appendChild(client);
            Element realizingClassifier = ownerDocument.createElement("realizingClassifier");
            realizingClassifier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", getXmiID());
            realization.appendChild(realizingClassifier);
        }    
        else {
            Element client = createModuleLink("client", "Class", getXmiID (), getModule(), ownerDocument, xmiIDFactory);
            realization.appendChild(client);
            Element realizingClassifier = createModuleLink("realizingClassifier", "Class", getXmiID (), getModule(), ownerDocument, xmiIDFactory);
            realization.appendChild(realizingClassifier);
        }
        return realization;
    }
    
    protected Element createNestedArtifactChild (Document ownerDocument, XmiIDFactory xmiIDFactory) {
        // The tag is nestedArtifact under a DeploymentElement parent and packagedElement
        // otherwise. Each child in the active stereotype's list is cast to DeploymentElement, so
        // it must be one.
        Element nestedArtifact = ownerDocument.createElement(parent instanceof DeploymentElement ? "nestedArtifact" : "packagedElement");
        nestedArtifact.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", "uml:" + getBaseclass());
        nestedArtifact.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID ());
        nestedArtifact.setAttribute("visibility", "public");
        nestedArtifact.setAttribute("name", getName ());
        if (getDescription () != null)
            nestedArtifact.appendChild(getDescription().toXMI (ownerDocument, xmiIDFactory));
        for (UmlElement umlElement : getChildren()) {
            DeploymentElement child = (DeploymentElement)umlElement;
            nestedArtifact.appendChild(child.toChildXMI(ownerDocument, xmiIDFactory));
        }
        return nestedArtifact;
    }
    
    public String getBaseclass() {
        return baseclass;
    }
    
    public void setBaseclass(String baseclass) {
        // A null value is ignored and the previous base class is kept, so a stereotype without a
        // default base class does not wipe it.
        if (baseclass != null)
            this.baseclass = baseclass;
    }
    
    /**
     * The parent's value is read by each child's toChildXMI to set the xmi:type of its
     * realization.
     */
    protected String getRealizationType() {
      return "uml:ComponentRealization";
    }
    
    public Module getModule() {
        return module;
    }
    
    public void setModule(Module module) {
        this.module = module;
    }
    
    public boolean isChildRequired() {
        BridgeStereotype stereotype = getStereotype(); 
        return isChildRequired(stereotype);
    }
    
    /**
     * The stereotype's own customization is checked first, then its deployment type's; if neither
     * sets childRequired, the answer is false. The stereotype must not be null.
     */
    protected boolean isChildRequired(BridgeStereotype stereotype) {
        Boolean childRequired = (Boolean)stereotype.getCustomization().getProperty("childRequired");
        if (childRequired == null && stereotype.getDeploymentType() != null)
            childRequired = (Boolean)stereotype.getDeploymentType().getCustomization().getProperty("childRequired");
        return childRequired == null ? false : childRequired;
    }    
    
    /**
     * The copy is shallow except for the property sets, which are cloned one by one. The child
     * list is shared, so the original's children end up pointing at the clone as parent. The
     * description object, also shared, is re-parented to the clone.
     */
    public UmlElement clone() {
        UmlElement clone;
        try {
            clone = (UmlElement)super.clone();
            clone.propertiesTable = new HashMap<BridgeStereotype, UmlProperties>();
            for (BridgeStereotype stereotype : this.propertiesTable.keySet()) {
                clone.propertiesTable.put(stereotype, (UmlProperties)this.propertiesTable.get(stereotype).clone());
            }
            // The child list is the same object as the original's, so this loop re-parents the
            // original's children too.
            for (UmlElement child : clone.getAllChildren()) {
                child.setParent(clone);
            }
            if (this.description != null) {
                this.description.setParent(clone);
            }
        }
        catch (CloneNotSupportedException ex) {
            // Returns the original itself if cloning fails.
            clone = this;
        }
        return clone;
    }
    
    /**
     * Builds a detached copy: the property map is a new HashMap holding the same property sets,
     * each per-stereotype child list is copied, and the description is recreated from its text.
     * The parent is cleared and the id is reset, so a new id is generated from the copy's key.
     * Children without an owning package are then replaced by copies of their own.
     */
    public UmlElement createCopy() {
        UmlElement copy;
        try {
            copy = (UmlElement)super.clone();
            copy.propertiesTable = (HashMap<BridgeStereotype, UmlProperties>)this.propertiesTable.clone();
            copy.childrensMap = new HashMap<BridgeStereotype, ArrayList<UmlElement>>(this.childrensMap);
            for (BridgeStereotype bridgeStereotype : this.childrensMap.keySet()) {
                copy.childrensMap.put(bridgeStereotype, new ArrayList<UmlElement> (this.childrensMap.get(bridgeStereotype)));
            }
            copy.allChildren = new ArrayList<UmlElement>(this.allChildren);
            if (this.description != null) {
                copy.setDescription(new Comment(this.description.getText(), getHelpers()));
            }
            copy.setParent(null);
            copy.setXmiID (null);
            checkXmiIdAndChildrenOfCopy(copy);
        }
        catch (CloneNotSupportedException ex) {
            copy = this;
        }
        return copy;
    }

    /**
     * Children that belong to a package stay shared. Any other child is copied, and removeChild
     * resets the original child's parent, so setParent puts it back. The copy is added at the end
     * of the list. The recursion then continues into the replacement or into the shared child.
     */
    protected void checkXmiIdAndChildrenOfCopy(UmlElement copy) {
        ArrayList<UmlElement> children = new ArrayList<UmlElement> (copy.getAllChildren());
        for (UmlElement child : children) {
            if (child.getOwningPackage() == null) {
                UmlElement copiedChild = child.createCopy();
                copiedChild.setXmiID (null);
                UmlElement parent = child.getParent();
                copy.removeChild(child);
                child.setParent(parent);
                copy.addChild(copiedChild);
                child = copiedChild;
            }
            checkXmiIdAndChildrenOfCopy(child);
        }
    }

    public int getType() {
        return 0;
    }
    
    /**
     * When the stereotype's customization shows dependencies, index 0 is the dependency list and
     * real children move up by one. For example, with children a and b, b is at index 2.
     */
    public int getIndexOfChild(Object child) {
        int index;
        if (getStereotype() != null && getStereotype().getCustomization().hasBridgeDependencies()) {
            if (child.equals(bridgeDependencies))
                index = 0;
            else 
                index = allChildren.indexOf(child) + 1;
        }
        else {
            index = allChildren.indexOf(child);
        }
        return index;
    }

    public int getChildCount() {
        // Counts the dependency list as one extra child when the active stereotype's customization
        // shows dependencies.
        return getStereotype() != null && getStereotype().getCustomization().hasBridgeDependencies() ? allChildren.size() + 1 : allChildren.size();
    }

    /**
     * Mirrors getIndexOfChild: index 0 is the dependency list when it is shown, and an
     * out-of-range index throws from the list.
     */
    public UmlElement getChild(int index) {
        UmlElement result;
        if (getStereotype() != null && getStereotype().getCustomization().hasBridgeDependencies()) {
            if (index == 0)
                result = bridgeDependencies;
            else 
                result = allChildren.get(index - 1);
        }
        else {
            result = allChildren.get(index);
        }
        return result;
    }
    
    public boolean isLeaf() {
        // Looks only at real children, so an element whose only entry is the shown dependency list
        // still counts as a leaf.
        return allChildren.size() == 0;
    }
    
    /**
     * Reference objects are cached in referenceObjects under the parent's full id plus a dot plus
     * this id. For example, parent A.B and id C give the key A.B.C, and repeated requests return
     * the same object. The result shares this element's property map and takes over its module,
     * template, position and reference. The active stereotype's children are turned into
     * references below it first, and the result is stored after that.
     */
    public UmlElement createReference (HashMap<String, UmlElement> referenceObjects, UmlElement parent) {
        String fullQualifiedID = parent.getFullQualifiedID () + '.' + getXmiID ();
        UmlElement result = referenceObjects.get(fullQualifiedID);
        if (result == null) {
            result = createReferenceObject(referenceObjects, parent);
            result.setXmiID(getXmiID());
            result.setFullQualifiedID(fullQualifiedID);
            result.propertiesTable = this.propertiesTable;
            result.setOwningPackage(getOwningPackage ());
            result.setModule(getModule ());
            result.setTemplate (this.template);
            result.setReference(getReference ());
            result.setPresentation(getPresentation ());
            result.setBounds(getBounds ());
            
            for (UmlElement child : getChildren()) {
                result.addChild(child.createReference (referenceObjects, result));
            }
            referenceObjects.put(fullQualifiedID, result);
        }
            
        return result;
    }

    public String getFullQualifiedID() {
        // Joins the ids of the ancestors with dots, root first, and caches the result. For
        // example, root R, parent P and own id X give R.P.X. Reading the ancestor ids may generate
        // ids for them.
        if (fullQualifiedID == null) {
            fullQualifiedID = getXmiID ();
            UmlElement parent = getParent();
            while (parent != null) {
                fullQualifiedID = parent.getXmiID() + '.' + fullQualifiedID;
                parent = parent.getParent();
            }
        }
        return fullQualifiedID;
    }

    public void setFullQualifiedID(String fullQualifiedID) {
        this.fullQualifiedID = fullQualifiedID;
    }

    public List<Module> getAllUsedModules() {
        // Lists this element's module first, then the modules of all descendants in the order
        // found, with duplicates removed by equals.
        List<Module> result = new ArrayList<Module> ();
        if (getModule() != null)
            result.add(getModule());
        
        for (UmlElement child : allChildren) {
            List<Module> allModules = child.getAllUsedModules();
            for (Module module : allModules) {
                if (!result.contains(module))
                    result.add(module);
            }
        }
        return result;
    }

    /**
     * Includes a descendant only when its module differs from this element's module and from the
     * module of every element between them, because each level filters against its own module. Two
     * null modules count as equal.
     */
    public List<UmlElement> getAllChildrenUsingOtherModule() {
        List<UmlElement> result = new ArrayList<UmlElement>();
        for (UmlElement child : allChildren) {
            if (!checkModule(child.getModule()))
                result.add(child);
            List<UmlElement> children = child.getAllChildrenUsingOtherModule();
            for (UmlElement testChild : children) {
                if (!checkModule(testChild.getModule()) &&
                    !result.contains(testChild))
                    result.add(testChild);
            }
        }
        return result;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public boolean isComplete() {
        // An element whose stereotype needs no child is complete. Otherwise it needs at least one
        // child under the active stereotype, and every such child must be complete, checked
        // recursively.
        boolean complete = !isChildRequired();
        if (!complete) {
            List<UmlElement> children = getChildren();
            
            int length = children.size();
            complete = length > 0;
            for (int i = 0; i < length && complete; i++) {
                complete = children.get(i).isComplete();
            }
        }
        return complete;
    }

    public boolean isChildSelectionEnabled() {
        // A missing setting counts as enabled. A stereotype must be active.
        Boolean childSelectionEnabled = (Boolean)getStereotype().getCustomization().getProperty("childSelectionEnabled");
        return childSelectionEnabled == null || childSelectionEnabled;
    }

    /**
     * Tests whether a child equals the given element; it does not test types. Only the active
     * stereotype's children are checked.
     */
    public boolean containsChildOfType(ClassifierElement classifierElement) {
        boolean result = false;
        int length = getChildren().size();
        for (int i = 0; i < length && result == false; i++) {
            UmlElement child = getChildren().get(i);
            result = child.equals(classifierElement);
        }
        return result;
    }

    /**
     * Compares each child's active stereotype with the given one, so every child checked needs a
     * stereotype.
     */
    public boolean containsChildOfType(BridgeStereotype stereotype) {
        boolean result = false;
        int length = getChildren().size();
        for (int i = 0; i < length && result == false; i++) {
            result = getChildren().get(i).getStereotype().equals(stereotype);
        }
        return result;
    }

    public boolean isRequired() {
        return getStereotype().isRequired();
    }
    
    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }
    
    /**
     * Ignores a dependency that is already in the list, and makes this element its parent. The
     * dependency list exists only once a stereotype has been set.
     */
    public void addDependency(BridgeDependency dependency) {
        if (!bridgeDependencies.contains(dependency)) {
            bridgeDependencies.add (dependency);
            dependency.setParent(this);
        }
    }
    
    public DependencyList getBridgeDependencies() {
        return bridgeDependencies;
    }
    
    /**
     * Matches on each dependency's active stereotype and stops at the first match.
     */
    public boolean containsDependency(BridgeStereotype dependencyType) {
        boolean result = false;
        int length = bridgeDependencies.size();
        for (int i = 0; i < length && result == false; i++) {
            BridgeDependency dependency = bridgeDependencies.get(i);
            result = dependency.getStereotype().equals(dependencyType); 
        }
        return result;
    }

    /**
     * The new element is built with the same description object, which the constructor re-parents
     * to it. It shares this element's dependency list instead of creating a new one.
     */
    protected UmlElement createReferenceObject(HashMap<String, UmlElement> referenceObjects, UmlElement parent) {
        UmlElement result = new UmlElement(getName(), getDescription(), getStereotype(), helpers);
        result.bridgeDependencies = bridgeDependencies;
        return result;
    }
    
    /**
     * Concatenates the owning package key, the ancestor names from the root down, and this
     * element's name, with no separators. The package used is the top ancestor's, or this
     * element's own when that is null. For example, with Sys above Comp above Port and no
     * packages, the key is SysCompPort.
     */
    protected String getIdKey () {
        StringBuilder result = new StringBuilder ();
        result.append (toString ());
        BridgePackage owningPackage = null;
        UmlElement parent = getParent();
        while (parent != null) {
            result.insert(0, parent.getName());
            owningPackage = parent.getOwningPackage();
            parent = parent.getParent();
        }
        result.insert(0, getOwningPackageKey (owningPackage));
        return result.toString();
    }
    
    /**
     * Example of the root-name replacement: with a root package named Root, a key RootA becomes
     * nullA. With no package at all, the key is empty.
     */
    protected String getOwningPackageKey (BridgePackage owningPackage) {
        String owningPackageKey;
        if (owningPackage == null)
            owningPackage = getOwningPackage();
        if (owningPackage == null) {
            owningPackageKey = "";
        }
        else {
            owningPackageKey = owningPackage.getKey();
            // the root package name is replaced by "null" in the key
            String root = helpers.getPackagesFactory().getRootPackage().getName();
            if (owningPackageKey.startsWith(root))
                owningPackageKey = "null" + owningPackageKey.substring(root.length ());
        }
        return owningPackageKey;
    }

    /**
     * Links to this element in its own module, using its own XMI element name and base class.
     */
    protected Element createModuleLink(Document ownerDocument, XmiIDFactory xmiIDFactory) {
        return createModuleLink(getXMIElementName(), getBaseclass (), getXmiID (), getModule(), ownerDocument, xmiIDFactory);
    }
    
    /**
     * Writes a cross-module reference: an href made of the module name, a hash mark and the id,
     * for example core#x1 for module core and id x1. It adds an extension naming the module's
     * extender and version, separated by a space. referentPath always uses this element's
     * qualified name, whatever id is passed in. The module must not be null.
     */
    protected Element createModuleLink(String element, String baseclass, String xmiID, Module module, Document ownerDocument, XmiIDFactory xmiIDFactory) {
        Element result = ownerDocument.createElement(element);
        result.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", "uml:" + baseclass);
        result.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "href", module.getName() + '#' + xmiID);
        Element xmiExtension = ownerDocument.createElementNS("http://schema.omg.org/spec/XMI/2.1", "xmi:Extension");
        xmiExtension.setAttribute("extender", module.getExtender() + ' ' + module.getExtenderVersion());
        Element referenceExtension = ownerDocument.createElement("referenceExtension");
        referenceExtension.setAttribute("referentPath", getQualifiedName());
        referenceExtension.setAttribute("referentType", baseclass);
        xmiExtension.appendChild(referenceExtension);
        result.appendChild(xmiExtension);
        return result;
    }
    
    /**
     * Same structure as the other overload, but every value, including the qualified name, comes
     * from the given element and its module.
     */
    protected Element createModuleLink(UmlElement umlElement, String element, Document ownerDocument, XmiIDFactory xmiIDFactory) {
        Module module = umlElement.getModule ();
        Element result = ownerDocument.createElement(element);
        result.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", "uml:" + umlElement.getBaseclass());
        result.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "href", module.getName() + '#' + umlElement.getXmiID());
        Element xmiExtension = ownerDocument.createElementNS("http://schema.omg.org/spec/XMI/2.1", "xmi:Extension");
        xmiExtension.setAttribute("extender", module.getExtender() + ' ' + module.getExtenderVersion());
        Element referenceExtension = ownerDocument.createElement("referenceExtension");
        referenceExtension.setAttribute("referentPath", umlElement.getQualifiedName ());
        referenceExtension.setAttribute("referentType", umlElement.getBaseclass ());
        xmiExtension.appendChild(referenceExtension);
        result.appendChild(xmiExtension);
        return result;
    }
    
    protected boolean checkModule(Module module) {
        // Two null modules count as the same module, while a null and a non-null module do not.
        return (getModule() == null && module == null) || (getModule() != null && getModule().equals(module));
    }

    /**
     * Each generalization writes itself relative to this element and is appended after the
     * children.
     */
    private void addGeneralizations(Element clazz, Document ownerDocument, XmiIDFactory xmiIDFactory) {
        for (Generalization general : getGenerals()) {
            clazz.appendChild(general.toXMI(this, ownerDocument, xmiIDFactory));
        }
    }
    
    /**
     * Each stereotype is added to the target first, which creates a default set there, and is then
     * overwritten with this element's own set object. The two elements therefore share those sets
     * rather than holding copies.
     */
    protected void copyStereotypesAndProperties(UmlElement result) {
        if (getStereotypes() != null) {
            for (BridgeStereotype stereotype : getStereotypes()) {
                result.addStereotype(stereotype);
                result.setProperties(getProperties(stereotype), stereotype);
            }
        }
    }

}
