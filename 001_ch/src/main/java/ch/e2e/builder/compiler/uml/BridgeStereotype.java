/*
 * Models a stereotype that carries its own property definitions, tagged property values,
 * customization settings and allowed base classes, and resolves many lookups by falling back along
 * its generalization chain. Customization properties, property groups and property definitions
 * combine this stereotype's entries with those inherited from the generalization, with its own
 * entries taking precedence. Deployment and classifier stereotypes are linked as a pair, and
 * setting either side fills in the reverse link if it is still empty. The required and usable
 * flags fall back to the deployment type's customization. The creatable and visible flags are read
 * from the classifier type whenever one is set.
 */
package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Icon;

public class BridgeStereotype implements Comparable, Referenceable {

  /**
   * Own definitions keyed by definition name; the constructor uses a LinkedHashMap so insertion
   * order is kept, but the HashMap setter can replace it with any map.
   */
  private HashMap<String, PropertyDefinition> propertyDefinitions;
  private String name, description;
  private Customization customization;
  private UmlProperties properties;
  /**
   * Paired with classifierType; the two setters keep each side pointing at the other.
   */
  private BridgeStereotype deploymentType;
  private BridgeStereotype classifierType;
  private String xmiID;
  private String ebmId;
  private BridgePackage owningPackage;
  private Object reference;
  private ArrayList<String> baseclasses;
  private BridgeStereotype generalization;
  private Module module;
  private Helpers helpers;

  public BridgeStereotype(String name, String description, Helpers helpers) {
    this.description = description;
    this.name = name;
    this.helpers = helpers;
    propertyDefinitions = new LinkedHashMap<String, PropertyDefinition>();
    properties = new UmlProperties();
    baseclasses = new ArrayList<String>();
    customization = new Customization();
  }

  public Helpers getHelpers() {
    return helpers;
  }

  public Module getModule() {
    return module;
  }

  public void setModule(Module module) {
    this.module = module;
  }

  public String getDescription() {
    return description;
  }

  public String getName() {
    return name;
  }

  public Icon getIcon() {
    Customization cust = getCustomization();
    return cust == null ? null : cust.getIcon();
  }

  public Object getReference() {
    return reference;
  }

  public void setReference(Object reference) {
    this.reference = reference;
  }

  /**
   * Looks in this customization first, then recurses up the generalization chain until a non-null
   * value is found; if this stereotype's customization is null the chain is not consulted and null
   * is returned.
   */
  public Object getCustomizationProperty(String name) {
    Object result = null;
    if (customization != null) {
      result = customization.getProperty(name);
      if (result == null && generalization != null) {
        result = generalization.getCustomizationProperty(name);
      }
    }

    return result;
  }

  public Customization getCustomization() {
    return customization;
  }

  public void setCustomization(Customization customization) {
    this.customization = customization;
  }

  /**
   * Builds a new map ordered by Customization.propertyGroupComparator from this customization's
   * groups, then merges in the recursively merged groups of the generalization.
   */
  public TreeMap<PropertyGroup, TreeSet<PropertyDefinition>> getPropertyGroupsWithDerived() {
    TreeMap<PropertyGroup, TreeSet<PropertyDefinition>> result = new TreeMap<PropertyGroup, TreeSet<PropertyDefinition>>(Customization.propertyGroupComparator);
    if (customization != null) {
      result.putAll(customization.getPropertyGroupsMap());
    }

    if (generalization != null) {
      TreeMap<PropertyGroup, TreeSet<PropertyDefinition>> groups = generalization.getPropertyGroupsWithDerived();
      TreeSet<PropertyDefinition> properties;
      Iterator<PropertyGroup> iterator = groups.keySet().iterator();
      PropertyGroup group;
      while (iterator.hasNext()) {
        group = iterator.next();
        properties = result.get(group);
        // A group known only to an ancestor is taken over with the ancestor's set; a group present
        // on both sides gets the ancestor's definitions that are missing from the set already in
        // the result.
        if (properties == null) {
          result.put(group, groups.get(group));
        } else {
          for (PropertyDefinition definition : groups.get(group)) {
            // Membership is decided by the TreeSet's ordering, so a definition the set already
            // holds is not added twice.
            if (!properties.contains(definition)) {
              properties.add(definition);
            }
          }
        }
      }
    }
    return result;
  }

  public BridgeStereotype getClassifierType() {
    return classifierType;
  }

  /**
   * Example: A.setClassifierType(B) stores B, then calls B.setDeploymentType(A) because B has
   * none; that call finds A's classifier type already set to B, so the recursion stops after one
   * step.
   */
  public void setClassifierType(BridgeStereotype classifierType) {

    this.classifierType = classifierType;

    if (classifierType != null && classifierType.getDeploymentType() == null) {
      classifierType.setDeploymentType(this);
    }
  }

  public BridgeStereotype getDeploymentType() {
    return deploymentType;
  }

  public void setDeploymentType(BridgeStereotype deploymentType) {
    this.deploymentType = deploymentType;

    if (deploymentType != null && deploymentType.getClassifierType() == null) {
      deploymentType.setClassifierType(this);
    }
  }

  /**
   * The own "required" setting wins, otherwise the deployment type's is used, otherwise false; a
   * stored value must be a Boolean or the cast fails.
   */
  public boolean isRequired() {
    boolean required = false;

    if (customization != null && customization.getProperty("required") != null) {
      required = (Boolean) customization.getProperty("required");
    } else if (getDeploymentType() != null && getDeploymentType().getCustomization() != null
            && getDeploymentType().getCustomization().getProperty("required") != null) {
      required = (Boolean) getDeploymentType().getCustomization().getProperty("required");
    }

    return required;
  }

  /**
   * Same lookup order as isRequired, but on the "useable" key and with true as the default.
   */
  public boolean isUsable() {
    boolean usable = true;
    if (customization != null && customization.getProperty("useable") != null) {
      usable = (Boolean) customization.getProperty("useable");
    } else if (getDeploymentType() != null && getDeploymentType().getCustomization() != null
            && getDeploymentType().getCustomization().getProperty("useable") != null) {
      usable = (Boolean) getDeploymentType().getCustomization().getProperty("useable");
    }

    return usable;
  }

  public BridgeStereotype getGeneralization() {
    return generalization;
  }

  public void setGeneralization(BridgeStereotype generalization) {
    this.generalization = generalization;
  }

  /**
   * Walks from this stereotype itself upward, so a stereotype counts as derived from itself; a
   * null argument never matches and yields false.
   */
  public boolean isDerivedFrom(BridgeStereotype superStereotype) {

    BridgeStereotype generalization = this;
    boolean derivedFrom = false;

    while (generalization != null && !derivedFrom) {
      derivedFrom = generalization.equals(superStereotype);
      generalization = generalization.getGeneralization();
    }

    return derivedFrom;
  }

  /**
   * Returns a fresh map; putIfAbsent lets a definition declared here override an inherited one
   * with the same name.
   */
  public HashMap<String, PropertyDefinition> getPropertyDefinitions() {
    HashMap<String, PropertyDefinition> result = new HashMap<String, PropertyDefinition>();
    result.putAll(propertyDefinitions);
    if (generalization != null) {
      generalization.getPropertyDefinitions().forEach(result::putIfAbsent);
    }
    return result;
  }

  /**
   * Adds into the existing map; a later definition with the same name replaces an earlier one.
   */
  public void setPropertyDefinitions(List<PropertyDefinition> propertyDefinitions) {
    for (PropertyDefinition definition : propertyDefinitions) {
      this.propertyDefinitions.put(definition.getName(), definition);
    }
  }

  public void setPropertyDefinitions(HashMap<String, PropertyDefinition> propertyDefinitions) {
    this.propertyDefinitions = propertyDefinitions;
  }

  public UmlProperties getProperties() {
    return properties;
  }

  /**
   * Uses a stored value first, else the default of a freshly created property from this
   * stereotype's own definition (inherited definitions are not consulted); null if neither exists.
   */
  public String getPropertyValue(String name) {
    String result = null;
    if (properties.hasProperty(name)) {
      result = (String) properties.get(name).getValue();
    } else if (propertyDefinitions.containsKey(name)) {
      result = (String) propertyDefinitions.get(name).createProperty().getValue();
    }

    return result;
  }

  public Property getProperty(String name) {
    Property property = properties.get(name);
    if (property == null) {
      PropertyDefinition def = propertyDefinitions.get(name);
      if (def != null) {
        property = def.createProperty();
      }
    }

    return property;
  }

  /**
   * Wraps the value in a new String-typed definition so it can be stored like any other property.
   */
  public void addProperty(String name, String value) {
    PropertyDefinition propertyDef = new PropertyDefinition(name, String.class);

    Property property = new Property(propertyDef, value);
    addProperty(property);
  }

  public void addProperty(Property property) {
    properties.addProperty(property);
  }

  /**
   * Any exception while reading the property, such as a missing entry or a non-Boolean value,
   * leaves the result false.
   */
  public boolean hasArbitraryInputParams() {
    boolean result = false;
    try {
      result = (Boolean) properties.getProperty("hasArbitraryParameters").getValue();
    } catch (Exception e) {
    }
    return result;
  }

  public String toString() {
    return getName();
  }

  /**
   * Compares this name case-insensitively with the other object's toString, which for a stereotype
   * is its name.
   */
  public int compareTo(Object o) {
    return name.compareToIgnoreCase(o.toString());
  }

  public String getEbmId() {
    return ebmId;
  }

  public void setEbmId(String ebmId) {
    this.ebmId = ebmId;
  }

  public String getXmiID() {
    return xmiID;
  }

  public void setXmiID(String xmiID) {
    this.xmiID = xmiID;
  }

  public BridgePackage getOwningPackage() {
    return owningPackage;
  }

  public void setOwningPackage(BridgePackage owningPackage) {
    this.owningPackage = owningPackage;
  }

  public void addBaseclass(String baseclass) {
    baseclasses.add(baseclass);
  }

  /**
   * The "defaultBaseclass" customization value, looked up along the generalization chain, is used
   * only if it is in this stereotype's base class list. Otherwise the first listed base class is
   * returned. Example: with a configured value of "X" and a list of ["Y", "Z"], the result is "Y";
   * with an empty list it is null.
   */
  public String getDefaultBaseclass() {
    String baseclass = null;
    if (getCustomizationProperty("defaultBaseclass") != null) {
      baseclass = (String) getCustomizationProperty("defaultBaseclass");
    }
    if (baseclass == null || !containsBaseclass(baseclass)) {
      baseclass = baseclasses.size() > 0 ? baseclasses.get(0) : null;
    }
    return baseclass;
  }

  public boolean containsBaseclass(String baseclass) {
    return baseclasses.contains(baseclass);
  }

  /**
   * Matches fixed names of this stereotype or of its direct generalization only; deeper ancestors
   * are not checked.
   */
  public boolean isDeploymentType() {
    return getName().equals("E2EBridgeServerInstance")
            || getName().equals("BackendServerInstance")
            || getName().equals("E2ELibraryServerInstance")
            || getName().equals("E2EProxyServerInstance")
            || getName().equals("E2ELibraryDeployment")
            || generalization != null && (generalization.getName().equals("BackendServiceDeployment")
            || generalization.getName().equals("BackendInterfaceDeployment")
            || generalization.getName().equals("E2EDeployableDeployment")
            || generalization.getName().equals("E2EServiceDeployment")
            || generalization.getName().equals("E2EInterfaceDeployment"));
  }

  public boolean isBackendInterfaceType() {
    // Needs the stereotype factory to know "BackendInterface"; otherwise the argument is null and
    // the result is false.
    return isDerivedFrom(getHelpers().getStereotypeFactory().getStereotype("BackendInterface"));
  }

  /**
   * Reads the customization without a null check, so it requires a non-null customization; a
   * missing setting means false.
   */
  public boolean isHideTaggedValues() {
    Boolean hideTaggedValues = (Boolean) getCustomization().getProperty("hideTaggedValues");
    return hideTaggedValues != null && hideTaggedValues.booleanValue();
  }

  /**
   * With a classifier type set, its customization decides instead of this one; a missing setting
   * counts as true.
   */
  public boolean isCreatable() {
    Boolean creatable;
    if (classifierType == null) {
      creatable = (Boolean) getCustomization().getProperty("creatable");
    } else {
      creatable = (Boolean) classifierType.getCustomization().getProperty("creatable");
    }
    return creatable == null || creatable.booleanValue();
  }

  /**
   * Same rule as isCreatable, on the "visible" key.
   */
  public boolean isVisible() {
    Boolean visible;
    if (classifierType == null) {
      visible = (Boolean) getCustomization().getProperty("visible");
    } else {
      visible = (Boolean) classifierType.getCustomization().getProperty("visible");
    }
    return visible == null || visible.booleanValue();
  }

  /**
   * Same upward walk as isDerivedFrom, against the stereotype the factory returns for
   * "ArchiveFile".
   */
  public boolean isArchive() {
    boolean archive = false;
    BridgeStereotype archiveType = getHelpers().getStereotypeFactory().getStereotype("ArchiveFile");
    BridgeStereotype type = this;
    while (!archive && type != null) {
      archive = type.equals(archiveType);
      type = type.getGeneralization();
    }
    return archive;
  }

  public boolean equals(Object o) {

    if (o == null) {
      return false;
    }

    if (!(o instanceof BridgeStereotype)) {
      return false;
    }

    BridgeStereotype stereotype = (BridgeStereotype) o;

    // Names must match exactly; an argument without an XMI id matches on name alone, otherwise
    // both ids must be equal.
    return stereotype.getName().equals(getName()) && (stereotype.getXmiID() == null || stereotype.getXmiID().equals(getXmiID()));
  }
}
