/*
 * Collects what a stereotype customization defines: operation definitions keyed by default name,
 * property definitions sorted inside groups, free-form properties, property dependencies, bridge
 * dependencies, child stereotypes and an icon. Groups live in a TreeMap ordered by
 * PropertyGroupComparator. Every instance starts with an empty "0:Standard" group, and definitions
 * without a group go there. append merges another customization into this one, and entries that
 * are already present keep precedence. Lookups by property name scan the groups in that order.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.resource.ImageLoader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.Icon;

public class Customization {
	/**
	 * These shared comparators order the group keys and the definition sets of every instance.
	 */
	public static PropertyDefinitionComparator propertyComparator = new PropertyDefinitionComparator();
	public static PropertyGroupComparator propertyGroupComparator = new PropertyGroupComparator();

	/**
	 * Keyed by the default text of each definition's name.
	 */
	private HashMap<String, OperationDefinition> operationDefinitions = new HashMap<String, OperationDefinition>();
	private ArrayList<BridgeStereotype> children;
	/**
	 * Because the map uses a comparator, two groups with equal index and case-insensitively equal
	 * key share one entry, so a newly built PropertyGroup works as a lookup key.
	 */
	private TreeMap<PropertyGroup, TreeSet<PropertyDefinition>> propertyGroups = new TreeMap<PropertyGroup, TreeSet<PropertyDefinition>>(
			propertyGroupComparator);
	private Name elementName;
	private Documentation elementDescription;
	private HashMap<String, Object> properties;
	private HashMap<String, ArrayList<Object>> propertyDependencies;
	private ArrayList<BridgeStereotype> bridgeDependencies;
	private Icon icon;

	public Customization() {
		TreeSet<PropertyDefinition> groupList = new TreeSet<PropertyDefinition>(
				propertyComparator);
		// The standard group is created up front, so getPropertyGroups always contains it even
		// before any definition is added.
		PropertyGroup group = new PropertyGroup("0:Standard");
		propertyGroups.put(group, groupList);
		children = new ArrayList<BridgeStereotype>();
		properties = new HashMap<String, Object>();
		propertyDependencies = new HashMap<String, ArrayList<Object>>();
		bridgeDependencies = new ArrayList<BridgeStereotype>();
	}

	protected Customization(Name elementName, Documentation elementDescription,
			Icon icon) {
		this();
		this.elementName = elementName;
		this.elementDescription = elementDescription;
		this.icon = icon;
	}

	/**
	 * A null argument is ignored. Only operations, property groups, bridge dependencies and
	 * property dependencies are merged; children, free properties, icon, name and description of
	 * the other customization are not.
	 */
	public void append(Customization customization) {
		if (customization != null) {
			for (OperationDefinition definition : customization.operationDefinitions
					.values()) {
				// An operation already defined here is kept, and the incoming one with the same
				// default name is skipped.
				if (!operationDefinitions.containsKey(definition.getName()
						.getDefault())) {
					operationDefinitions.put(definition.getName().getDefault(),
							definition);
				}
			}
			for (PropertyGroup group : customization.propertyGroups.keySet()) {
				TreeSet<PropertyDefinition> groupList = propertyGroups
						.get(group);
				if (groupList == null) {
					groupList = new TreeSet<PropertyDefinition>(
							propertyComparator);
					propertyGroups.put(group, groupList);
				}
				// TreeSet.addAll drops incoming definitions that the comparator treats as equal to
				// existing ones, so existing definitions win.
				groupList.addAll(customization.propertyGroups.get(group));
			}
			for (BridgeStereotype child : customization.bridgeDependencies) {
				// Bridge dependencies and dependency values are deduplicated with contains,
				// meaning equals.
				if (!bridgeDependencies.contains(child)) {
					bridgeDependencies.add(child);
				}
			}
			for (String dependency : customization.propertyDependencies
					.keySet()) {
				ArrayList<Object> dependencies = propertyDependencies
						.get(dependency);
				if (dependencies == null) {
					dependencies = new ArrayList<Object>();
					propertyDependencies.put(dependency, dependencies);
				}
				for (Object o : customization.propertyDependencies
						.get(dependency)) {
					if (!dependencies.contains(o)) {
						dependencies.add(o);
					}
				}
			}
		}
	}

	public ArrayList<BridgeStereotype> getChildren() {
		return children;
	}

	public void addChild(BridgeStereotype stereotype) {
		if (stereotype != null) {
			children.add(stereotype);
		}
	}

	public void addProperty(String name, Object value) {
		// "icon" is not stored in the map. Its value must be a String path, which is loaded with
		// this class's loader; any other value type throws ClassCastException.
		if (name.equals("icon")) {
			icon = ImageLoader.loadIcon((String) value, false, getClass()
					.getClassLoader());
		} else {
			properties.put(name, value);
		}
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	/**
	 * Only registers the group if it is absent; an existing group keeps its definitions.
	 */
	public void addPropertyGroup(String propertyGroup) {
		PropertyGroup group = new PropertyGroup(propertyGroup);
		TreeSet<PropertyDefinition> groupList = propertyGroups.get(group);
		if (groupList == null) {
			groupList = new TreeSet<PropertyDefinition>(propertyComparator);
			propertyGroups.put(group, groupList);
		}
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public HashMap<String, OperationDefinition> getOperationDefinitions() {
		return operationDefinitions;
	}

	/**
	 * A definition stored under "ANY" allows every operation name.
	 */
	public boolean isOperationAllowed(String name) {
		return operationDefinitions.containsKey(name)
				|| operationDefinitions.containsKey("ANY");
	}

	public Set<PropertyGroup> getPropertyGroups() {
		return propertyGroups.keySet();
	}

	public TreeMap<PropertyGroup, TreeSet<PropertyDefinition>> getPropertyGroupsMap() {
		return propertyGroups;
	}

	public TreeSet<PropertyDefinition> getPropertyGroup(PropertyGroup key) {
		return propertyGroups.get(key);
	}

	public void addPropertyDefinition(PropertyDefinition property) {
		// A null group sends the definition to the default "0:Standard" group.
		PropertyGroup group = property.getGroup() == null ? new PropertyGroup(
				"0:Standard") : new PropertyGroup(property.getGroup());
		TreeSet<PropertyDefinition> groupList = propertyGroups.get(group);
		if (groupList == null) {
			groupList = new TreeSet<PropertyDefinition>(propertyComparator);
			propertyGroups.put(group, groupList);
		}
		// A definition that the comparator sees as equal to one already in the group is not added.
		groupList.add(property);
	}

	public boolean hasPropertyDefinition(String propertyName) {
		boolean result = false;
		Iterator<TreeSet<PropertyDefinition>> treeset = propertyGroups.values()
				.iterator();
		// The loops stop at the first match, and names are compared with String.equals, so the
		// match is case-sensitive.
		while (treeset.hasNext() && !result) {
			TreeSet<PropertyDefinition> set = treeset.next();
			Iterator<PropertyDefinition> definitions = set.iterator();
			while (definitions.hasNext() && !result) {
				PropertyDefinition definition = definitions.next();
				result = definition.getName().equals(propertyName);
			}
		}
		return result;
	}

	/**
	 * Returns the first match in group order, then in the group's comparator order, or null if no
	 * group has the name.
	 */
	public PropertyDefinition getPropertyDefinition(String propertyName) {
		PropertyDefinition result = null;
		Iterator<TreeSet<PropertyDefinition>> treeset = propertyGroups.values()
				.iterator();
		while (treeset.hasNext() && result == null) {
			TreeSet<PropertyDefinition> set = treeset.next();
			Iterator<PropertyDefinition> definitions = set.iterator();
			while (definitions.hasNext() && result == null) {
				PropertyDefinition definition = definitions.next();
				if (definition.getName().equals(propertyName)) {
					result = definition;
				}
			}
		}
		return result;
	}

	public OperationDefinition getOperationDefinition(String name) {
		return operationDefinitions.get(name);
	}

	/**
	 * Unlike append, this overwrites an existing definition with the same default name.
	 */
	public void addOperationDefinition(OperationDefinition operationDefinition) {
		operationDefinitions.put(operationDefinition.getName().getDefault(),
				operationDefinition);
	}

	public Name getElementName() {
		return elementName;
	}

	public void setElementName(Name elementName) {
		this.elementName = elementName;
	}

	public Documentation getElementDescription() {
		return elementDescription;
	}

	public void setElementDescription(Documentation elementDescription) {
		this.elementDescription = elementDescription;
	}

	public boolean hasChildren() {
		return children.size() > 0;
	}

	/**
	 * No duplicate check is done here, unlike append, so the same stereotype can appear twice.
	 */
	public void addBridgeDependencies(List<BridgeStereotype> dependencies) {
		bridgeDependencies.addAll(dependencies);
	}
	
	public void addBridgeDependency(BridgeStereotype dependency) {
		bridgeDependencies.add(dependency);
	}
	
	public ArrayList<BridgeStereotype> getBridgeDependencies() {
		return bridgeDependencies;
	}

	public boolean hasBridgeDependencies() {
		return bridgeDependencies.size() > 0;
	}

	/**
	 * Only dependencies whose customization is a DependencyCustomization add suppliers; the others
	 * are skipped.
	 */
	public ArrayList<DependencySupplierDefinition> getDependencySuppliers() {
		ArrayList<DependencySupplierDefinition> suppliers = new ArrayList<DependencySupplierDefinition>();
		for (BridgeStereotype stereotype : bridgeDependencies) {
			if (!(stereotype.getCustomization() instanceof DependencyCustomization)) {
				continue;
			}
			suppliers
					.addAll(((DependencyCustomization) stereotype
							.getCustomization()).getSupplierDefinitions());
		}
		return suppliers;
	}

	public ArrayList<BridgeStereotype> getRequiredBridgeDependencies() {
		ArrayList<BridgeStereotype> result = new ArrayList<BridgeStereotype>();
		for (BridgeStereotype stereotype : bridgeDependencies) {
			if (stereotype.isRequired()) {
				result.add(stereotype);
			}
		}
		return result;
	}

	/**
	 * Duplicates are kept: adding ("mode", A) twice stores A twice, while append adds only values
	 * that are not yet present.
	 */
	public void addPropertyDependency(String dependency,
			Object dependencyValue) {
		ArrayList<Object> dependencies = propertyDependencies.get(dependency);
		if (dependencies == null) {
			dependencies = new ArrayList<Object>();
			propertyDependencies.put(dependency, dependencies);
		}
		dependencies.add(dependencyValue);

	}

	public boolean hasPropertyDependencies() {
		return propertyDependencies.size() > 0;
	}

	/**
	 * True only when the property's value is listed for its name. With {"mode": [A, B]}, mode=B
	 * gives true, while mode=C or a name with no entry gives false.
	 */
	public boolean checkPropertyDependency(Property property) {
		ArrayList<Object> dependencies = propertyDependencies.get(property
				.getName());
		return dependencies != null && dependencies.contains(property.getValue());
	}

	public Icon getIcon() {
		return icon;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public static class PropertyGroupComparator implements
			Comparator<PropertyGroup> {

		@Override
		public int compare(PropertyGroup o1, PropertyGroup o2) {
			int result = 0;
			if (o1.getIndex() > o2.getIndex()) {
				result = 1;
			} else if (o1.getIndex() < o2.getIndex()) {
				result = -1;
			}
			if (result == 0) {
				result = o1.getKey().compareToIgnoreCase(o2.getKey());
			}
			return result;
		}

	}

	/**
	 * Flattens all groups into one map by name. If a name occurs in several groups, the definition
	 * from the later group in order overwrites the earlier one.
	 */
	public Map<String, PropertyDefinition> getPropertyDefinitions() {
		HashMap<String, PropertyDefinition> result = new HashMap<String, PropertyDefinition>();
		for (TreeSet<PropertyDefinition> values : propertyGroups.values()) {
			for (PropertyDefinition value : values) {
				result.put(value.getName(), value);
			}
		}
		return result;
	}
}
