package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Customization of a property definition (or any other property container) for defined
 * values of another property.
 * 
 */
public class PropertyCustomization<T> {

	private HashMap<String, ArrayList<?>> propertyEditables = new HashMap<String, ArrayList<?>>();
	private HashMap<String, HashMap<?,T>> propertyDefaults = new HashMap<String, HashMap<?,T>>();
	private HashMap<String, ArrayList<?>> propertyIgnores = new HashMap<String, ArrayList<?>>();
    private ArrayList<String> dependencies = new ArrayList<String>();

	/**
	 * Define a new customization for the property. This method adds a property customization 
     * for the property value with the defined name.
	 * 
	 * @param dependency Name of the property, which is the "depending" 
     *   value of this customization
	 * @param dependencyValue Value of the dependency
	 */
	public <U> void addPropertyEditable(String dependency, U dependencyValue) {
		ArrayList<U> dependencies = (ArrayList<U>) this.propertyEditables.get(dependency);
		if (dependencies == null) {
			dependencies = new ArrayList<U>();
			this.propertyEditables.put(dependency, dependencies);
		}
		dependencies.add(dependencyValue);
		if (! this.dependencies.contains(dependency)) {
			this.dependencies.add(dependency);
		}
	}

    /** 
     * Check, if this customization allows to edit the property for the specific value
     * of a dependency. If no customization is set for the dependency, the property is 
     * always editable. If the dependency is ignored (checked with {@link #isPropertyIgnored(String, Object) }, 
     * <code>false</code> is returned.
     * 
     * @param dependency Dependency name
     * @param value Value of the dependency
     * @return true, if the property is editable
     */
	public <U> boolean isPropertyEditable(String dependency, U value) {
		ArrayList<U> dependencies = (ArrayList<U>) this.propertyEditables.get(dependency);
		return ((dependencies == null) || dependencies.contains(value)) 
            && ! this.isPropertyIgnored(dependency, value);
	}
	
	/**
	 * Define a default value for the property. 
     * This method adds a property default value customization for the property
     * with the defined value.
	 * 
	 * @param dependency Name of the property, which is the "depending" value
     *  of this customization
	 * @param dependencyValue Value of the dependency
	 * @param value Value which gets applied if the dependency is defined 
     *  as the value in the default value customization
	 */
	public <U> void addPropertyDefault(String dependency, U dependencyValue, 
                                       T value) {
		HashMap<U,T> defaults = (HashMap<U,T>) this.propertyDefaults.get(dependency);
		if (defaults == null) {
			defaults = new HashMap<U,T>();
			this.propertyDefaults.put(dependency, defaults);
		}
		defaults.put(dependencyValue, value);
		if (! this.dependencies.contains(dependency)) {
			this.dependencies.add(dependency);
		}
	}

	public <U> T getDefaultValue(String dependency, U dependencyValue) {
		T result = null;
		HashMap<U,T> defaults = (HashMap<U,T>) this.propertyDefaults.get(dependency);
		if (defaults != null) {
			result = defaults.get(dependencyValue);
		}
		return result;					
	}
    
	/**
	 * Adds a dependency value, for which the property should be ignored.
     * 
	 * @param dependency Name of the dependency
	 * @param dependencyValue Value of the dependency
	 */
    public <U> void addPropertyIgnore(String dependency, U dependencyValue) {
		ArrayList<U> dependencies = (ArrayList<U>) this.propertyIgnores.get(dependency);
		if (dependencies == null) {
			dependencies = new ArrayList<U>();
			this.propertyIgnores.put(dependency, dependencies);
		}
		dependencies.add(dependencyValue);
		if (! this.dependencies.contains(dependency)) {
			this.dependencies.add(dependency);
		}
    }
    
    /**
     * Replace the values of a dependency, for which the property should be ignored.
     * An empty list ignores the property for every non-null dependency value.
     *  
     * @param dependency Name of the dependency
     * @param ignoreValues Values of the dependency to be ignored
     */
    public void setPropertyIgnoreValues(String dependency, ArrayList<Object> ignoreValues) {
		this.propertyIgnores.put(dependency, ignoreValues);
		if (! this.dependencies.contains(dependency)) {
			this.dependencies.add(dependency);
		}
	}
	
    /**
     * Check, if the property should be ignored for a specific dependencyValue.
     * If no ignore values are defined for the dependency, <code>false</code> is returned.
     * An empty list of ignore values ignores every value that is neither <code>null</code>
     * nor a {@link NullValue}.
     * 
     * @param dependency Name of the dependency
     * @param dependencyValue Value of the dependency to be checked for ignoring.
     * @return <code>true</code>, if the property has to be ignored. 
     *   <code>false</code> otherwise.
     */
    public boolean isPropertyIgnored(String dependency, Object dependencyValue) {
    	ArrayList dependencies = propertyIgnores.get(dependency);
    	return ((dependencies != null) && (((dependencies.size() == 0) && (dependencyValue != null) && ! (dependencyValue instanceof NullValue))
    			|| dependencies.contains(dependencyValue)));
    }

    /**
     * Get the list of definition names, on which this property customization depends.
     * 
     * @return List of dependency names
     */
	public ArrayList<String> getDependencies() {
		return this.dependencies;
	}
}
