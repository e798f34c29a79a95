package ch.e2e.builder.compiler.uml;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * UML property with support for level, customization, group, and pre-defined set
 * of values.
 * 
 */
public class PropertyDefinition implements Logging {

	public static final String SCOPE_MODEL = "model";
	public static final String SCOPE_DIAGRAM = "diagram";
	public static final String PROPERTY_MIN = "min";
	public static final String PROPERTY_MAX = "max";
	public static final String PROPERTY_PATTERN = "pattern";
	public static final String PROPERTY_VISIBLE = "visible";
	public static final String PROPERTY_EDITABLE = "editable";
    public static final String PROPERTY_ALLWAYSSHOWDEFAULT = "allwaysShowDefault";

	private boolean visible;
	private boolean editable;
	private String name;
	private String group;
	private Class type; 
    private BridgeClass bridgeType;
	private Class referenceType;
	private Object emptyValue;
	private Object defaultValue;
	
	private Number minValue;
	private Number maxValue;
	private Multiplicity multiplicity;
	
	private String pattern;
	private ValueList values;

	private PropertyCustomization propertyCustomization;
	/**
	 * Unindexed properties sort last.
	 */
	private int index = Integer.MAX_VALUE;
    private ArrayList<BridgeStereotype> stereotypes;
	private String scope;
	private boolean allwaysShowDefault = false;
	private Comment description;
	private boolean standardUmlProperty = false;
	
    /**
     * Create a property definition with the bridge class of its type.
     */
    public PropertyDefinition(String name, Class type, BridgeClass bridgeType) {
    	// Delegates first so the defaults for visibility, editability, stereotypes and scope are
    	// set before the bridge type.
    	this(name, type);
    	this.bridgeType = bridgeType;
    }

    public PropertyDefinition(String name, Class type) {
    	super();
    	this.name = name;
    	this.type = type;
    	// New definitions are visible, editable and in model scope until changed.
    	this.visible = true;
    	this.editable = true;
    	this.stereotypes = new ArrayList<BridgeStereotype>();
    	this.scope = SCOPE_MODEL;
    }

    /**
     * Set the property customization handling changes in dependencies
     * 
     * @param propertyCustomization Property customization.
     */
    public void setCustomization(PropertyCustomization propertyCustomization) {
		this.propertyCustomization = propertyCustomization;
    }
	
	public PropertyCustomization getCustomization() {
		return propertyCustomization;
	}

    /**
     * Get the description of the property
     * 
     * @return Property description.
     */
	public Comment getDescription() {
		return description;
	}

	public void setDescription(Comment description) {
		this.description = description;
	}

	    /**
     * Get the regular expression pattern of the property.
     * 
     * @return Regular expression pattern
     */
	public String getPattern() {
		return pattern;
	}

    /**
     * Set the regular expression pattern of the property.
     * 
     * @param pattern Regular expression pattern
     */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public ValueList getValues() {
		return values;
	}
	
	public void setValues(ValueList values) {
		this.values = values;
	}
		
    /**
     * Get the name of the property.
     * 
     * @return Name of the property
     */
    public String getName() {
        return name;
    }

    /**
     * Get type of the property value.
     * 
     * @return Property value type.
     */
    public Class getType() {
        return type;
    }

    /**
     * Get the type of the bridge class, if the type of the property is one of the bridge types. 
     * Otherwise, this method returns null.  
     * 
     * @return Bridge class of the property type, or <code>null</code>
     */
    public BridgeClass getBridgeType() {
		return bridgeType;
	}

	public Object getEmptyValue() {
        return emptyValue;
    }

    public void setEmptyValue(Object value) {
        emptyValue = value;
    }

    public Object getDefaultValue() {
    	Object result;
    	// A value list's default always takes precedence, even over a default set through
    	// setDefaultValue.
    	if (this.values!=null) {
    		result = values.getDefaultValue();
    	} else {
    		result = defaultValue;
    	}
        return result;
    }

    /**
     * Set the default value for the property.
     * 
     * @param value Default value
     */
    public void setDefaultValue(String value) {
        // Requires the type to be known, so the string can be converted with createValue. A null
        // value leaves the previous default unchanged. A failed conversion stores null.
        if ((value != null) && (type != null)) {
            defaultValue = createValue(value);
        }
    }		
    
    /**
     * Supports creation of a value object form a different object type of the required type
     * 
     * @param value Value object of any type (maybe different from the required type)
     * @return The created value.
     */
    public Object createValue(Object value){
		Object result =  null;
		if (type != null) {
	    	// Values for UML element types keep a plain string unconverted. Any other type takes
	    	// an instance of the type as is, or else is built through a public constructor taking
	    	// a String, for example Integer("12") gives 12.
	    	if (UmlElement.class.isAssignableFrom(type) 
	    			&& (value instanceof String)) {
	    		result = value;
	    	} else if (type.isAssignableFrom(value.getClass())){
	    		result = value;
	    	} else {
				Constructor constructor;
				try {
					constructor = type.getConstructor(new Class[] {String.class});
					Object[] initargs = new String[] {value.toString()};
					result = constructor.newInstance(initargs);
				} catch (Exception e) {
					logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
				}
	    	}
		}
		return result;
    }

    /**
     * Get the possible values for a specific depending property value.
     * Always returns <code>null</code>.
     * 
     * @return Collection of possible values.
     * @see PropertyDefinition#isValidValue(Object)
     */
    public ValueList getValues(String dependency, Object value) {
    	return null;
    }

    /**
     * Get the default value for a specific depending properties value of a 
     * property customization.
     * 
     * @param dependency Name of the dependent property
     * @param value Value of the dependency property
     * @return Default value, or <code>null</code> if none is defined
     */
    public Object getDefaultValue(String dependency, Object value) {
    	Object defaultValue = null;
    	if ((dependency != null) && (propertyCustomization != null)) {
    		defaultValue = this.propertyCustomization.getDefaultValue(dependency, value);
    	}
    	return defaultValue;
    }

    /**
     * Check, if the property is editable for dependencies of the PropertyCustomization.
     * 
     * @return <code>true</code>, if editable
     */
    public boolean isEditable(String dependency, Object value) {
    	// Without a customization the property is editable for every dependency value.
    	return (this.propertyCustomization == null)
    		|| this.propertyCustomization.isPropertyEditable(dependency, value);
    }
    
    /**
     * Check, if a property should be ignored for dependency values.
     *  
     * @param dependency Name of the dependent property
     * @param dependencyValue Dependency value to be checked for ignoring
     * @return true, if the property in condition dependency=dependencyValue should be ignored
     */
    public boolean ignore(String dependency, Object dependencyValue) {
    	// Without a customization the property is never ignored.
    	return (this.propertyCustomization != null) 
            && (this.propertyCustomization.isPropertyIgnored(dependency, dependencyValue));
    }

    /**
     * Check, if a property should be ignored for the first possible dependency values.
     *  
     * @param propertyIterator Iterator for the list of properties, including the dependency property instances
     * @return <code>true</code>, if the property for one of the dependencies should be ignored
     */
	public boolean ignore(Iterator<Property> propertyIterator) {
		boolean result = false;
		String dependency;
		Property property;

		int length = this.getDependencies().size();
		ArrayList<Property> properties = new ArrayList<Property>();
		// Consumes every remaining element of the iterator into a list, because each dependency is
		// searched over all properties again. When there are no dependencies, the iterator is left
		// untouched.
		while ((length > 0) && propertyIterator.hasNext()) {
			properties.add(propertyIterator.next());
		}
		// Stops at the first dependency whose current property value makes this property ignored.
		// Dependencies with no property of that name are skipped.
		for (int i=0;(i<length) &&! result;i++) {
			dependency = this.getDependencies().get(i);
			Iterator<Property> iterator = properties.iterator();
			while (iterator.hasNext() && ! result) {
				property = iterator.next();
				if (property.getName().equals(dependency)) {
					result = this.ignore(dependency, property.getValue());
				}
			}
		}
		return result;
	} 

    /**
     * Get the list of other customization properties, on which the customization 
     * of the property is defined.
     * 
     * @return List of properties on which the property customization depends.
     */
	public ArrayList<String> getDependencies() {
    	// Returns a new empty list when no customization exists, so callers can iterate without a
    	// null check.
    	return (this.propertyCustomization == null) ? new ArrayList<String>() 
                : this.propertyCustomization.getDependencies();
	}
	
    /**
     * Get the minimum numeric value of a property.
     * 
     * @return Value of the min property, <code>null</code> if not defined
     */
    public Number getMinValue() {
        return minValue;
    }

    /**
     * Set the minimum numeric value of a property.
     * 
     * @param value Valiue of the min property.
     */
    public void setMinValue(Number value) {
        minValue = value;
    }

    /**
     * Get the maximum numeric value of a property.
     * 
     * @return Value of the max property, <code>null</code> if not defined
     */
    public Number getMaxValue() {
        return maxValue;
    }

    /**
     * Set the maximum numeric value of a property.
     * 
     * @param value Valiue of the max property.
     */
    public void setMaxValue(Number value) {
    	maxValue = value;
    }

	/**
     * Get the group tag for a property. 
     * The number in front of ":" is used as index to sort the order of the group displays. 
     * 
     * @return Group name value.
     */
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}
  
	/**
	 * Check, if a property gets required for a property value. This is 
     * the case, if the multiplicity is &gt; 0.
	 * 
	 * @return true, if property value is required 
	 */
	public boolean isRequired() {
		// Without a multiplicity the property is never required.
		return (multiplicity != null) && (multiplicity.isRequired());
	}

	/**
	 * Get the multiplicity of the property value.
	 * 
	 * @return Multiplicity of the property value.
	 */
	public Multiplicity getMultiplicity() {
		return multiplicity;
	}

	/**
	 * Set the multiplicity of the property value.
	 * 
	 * @param multiplicity Multiplicity of the property.
	 */
	public void setMultiplicity(Multiplicity multiplicity) {
		this.multiplicity = multiplicity;
	}

	/**
     * Get an instance of property from definition.
     * 
     * @return Instance of the property.
     */
	public Property createProperty() {
		return new Property(this);
	}

	/**
	 * Check, if a value is accepted by the property for a dependency value.
	 * Every value is accepted.
	 * 
	 * @param value Value to be checked. 
	 * @param dependency Name of the dependent property
	 * @param dependencyValue Value of the dependend property
	 * @return always <code>true</code>
	 */
	public boolean isValid(Object value, String dependency, Object dependencyValue) {
		return true;
	}

	/**
	 * Check, if a value is accepted by the property. Numbers must lie within
     * the min and max values, strings must not be empty if the property is required.
     * 
     * @param value Value to be checked. 
     * @return <code>true</code> if the value is valid; <code>false</code> otherwise.
	 */
	public boolean isValidValue(Object value) {
		boolean isValid = false;

		// Null is accepted only for properties that are not required.
		if ((value == null) && ! isRequired()) {
			isValid = true;
		} else if (value != null) {
			if (value instanceof java.lang.Number) {
				// Both bounds are inclusive and compared as doubles. With min 1 and max 10, the
				// value 10 is valid, while 0 and 10.5 are not. A missing bound does not limit.
				isValid = ((this.minValue == null) || (((java.lang.Number) value).doubleValue() >= this.minValue.doubleValue()));
				isValid = isValid && ((this.maxValue == null) || (((java.lang.Number) value).doubleValue() <= this.maxValue.doubleValue()));
			} else if (value instanceof String) {
				// An empty string is rejected only when the property is required. The pattern is
				// not checked here.
				if (((String) value).length() > 0) {
					isValid = true;
				} else {
					isValid = ! isRequired();
				}
			} else {
				// Values of any other type are accepted without checks.
				isValid = true;
			}
		}

		return isValid;
	}
	
	/**
     * Get the position index value of the property. The position index is an integer number, which 
     * is used to define the order of each property within one model element.
     * 
     * @return Position index number.
     */
	public int getIndex() {
		return index;
	}

	/**
	 * Set the position index value for the property.
	 * 
	 * @param index Position index number of the property within one model element.
	 */
	public void setIndex(int index) {
		// -1 means no position and maps to Integer.MAX_VALUE, the same as the field's initial
		// value, so such properties sort after all indexed ones.
		this.index = (index==-1 ? Integer.MAX_VALUE : index);
	}

	/**
	 * Check, if the element property is editable.
	 * 
	 * @return <code>true</code>, if property is editable, <code>false</code> otherwise.
	 */
	public boolean isEditable() {
		return this.editable;
	}

	/**
	 * Set the element property to editable or not.
	 * 
	 * @param editable Value to set editable <code>true</code> or <code>false</code>.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Check, if the element property is visible.
	 * 
	 * @return <code>true</code>, if property is visible, <code>false</code> otherwise.
	 */
	public boolean isVisible() {
		return this.visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void addStereotype(BridgeStereotype stereotype) {
		this.stereotypes.add(stereotype);
	}

	public ArrayList<BridgeStereotype> getStereotypes() {
		// Returns the internal list, so changes by the caller change this definition.
		return this.stereotypes;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public boolean isAllwaysShowDefault() {
		return allwaysShowDefault;
	}

	public void setAllwaysShowDefault(boolean allwaysShowDefault) {
		this.allwaysShowDefault = allwaysShowDefault;
	}

	public boolean isStandardUmlProperty() {
		return standardUmlProperty;
	}

	public void setStandardUmlProperty(boolean standardUmlProperty) {
		this.standardUmlProperty = standardUmlProperty;
	}	
}
