package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.Collection;

import org.w3c.dom.Element;

/**
 * The class <code>Property</code> represents a Property which used a 
 * Property Definition to validate and set its values.
 * 
 */
public class Property implements Cloneable {

    private String name;
    private Object value;
    private PropertyDefinition definition;


    /**
     * Create a property from a PropertyDefinition and a values. The name of the property 
     * is the same as the name of the property definition.  
     * 
     * @param definition Definition of the property
     * @param value Value of the property
     */
    public Property(PropertyDefinition definition, Object value) {
        this.definition = definition;
        this.name = definition.getName();
        this.value = value;
    }

    /**
     * Create a property from the PropertyDefinition. The new property
     * has the name of the definition and gets the default value from the definition.
     * 
     * @param definition Definition of the property
     */
    public Property(PropertyDefinition definition) {
        this.definition = definition;
        this.name = definition.getName();
        this.value = definition.getDefaultValue();
    }

    /**
     * Get the name of the property.
     * 
     * @return Property name.
     */
    public String getName() {
        return name;
    }

    /**
     * Return the value of the property.
     * 
     * @return Value of the property.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Set the value for the property. As the value also could be a String instance,
     * the String is converted into the required type if the type of 
     * the value is defined in the definition and is not String. 
     * The new value gets accepted without validation. The isValid() method
     * can be used to check, if the value is valid after appling it.
     * 
     * @param value New value for the property
     */
    public void setValue(Object value) {
        if ((value instanceof String) && (definition.getType() != null)
            && (! definition.getType().equals(String.class))) {
            value = definition.createValue(value);
        }
        this.value = value;        	
    }
	
    /**
     * Set a dependency value for the property. The property definition validates and 
     * modifies the value of the property value by checking if the new dependency is
     * valid or ignored. For ignored values, the property value is set to null. 
     * Not valid property values are corrected.
     * 
     * @param dependency Name of the dependency of the propoerty
     * @param dependencyValue New value of the dependency 
     */
    public void setDependencyValue(String dependency, Object dependencyValue) {
        if (definition.ignore(dependency, dependencyValue)) {
            this.setValue(null);
        } else if (! definition.isValid(this.getValue(), dependency, dependencyValue)) {
            this.setValue(definition.getDefaultValue(dependency, dependencyValue));
        }
    }
	
    /**
     * Check, if the property value is empty. A value is empty, if
     * either the value is <code>null</code>, or the empty value set in
     * the definition, or the toString() method returns a string of length 0.
     * 
     * @return <code>true</code> if property value is empty, <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return ((value == null) 
                || (getEmptyValue() != null) && (value.equals(getEmptyValue()))
                || (value.toString().length() == 0));
    }

    /**
     * Get the definition of the property.
     * 
     * @return Property definition.
     */
    public PropertyDefinition getDefinition() {
        return definition;
    }

    /**
     * Get the type of the property.
     * 
     * @return Type of the property.
     */
    public Class getType() {
        return definition.getType();
    }

    /**
     * The "empty" value of the property gets used to identify a property 
     * which is "not set".
     * 
     * @return Empty value of the property.
     */
    public Object getEmptyValue() {
        return definition.getEmptyValue();
    }

    /**
     * Get the default value. 
     * 
     * @return Default value of the property 
     */
    public Object getDefaultValue() {
        return definition.getDefaultValue();
    }

    /**
     * Get the minimum value of a numeric property. If no minimum is set, 
     * <code>null</code> is returned. This method has no meaning for properties of 
     * non numeric type.
     * 
     * @return Minimum numeric value for the porperty.
     */
    public Number getMinValue() {
        return definition.getMinValue();
    }

    /**
     * Get the maximum value of a numeric property. If no max is set, 
     * <code>null</code> is returned. This method has no meaning for properties of 
     * non numeric type.
     * 
     * @return Maximum numeric value for the porperty.
     */
    public Number getMaxValue() {
        return definition.getMaxValue();
    }

    /** 
     * Check, if a value exists for a property. <code>true</code> is returned,
     * if the property value's multiplicity is required. 
     * 
     * @return <code>true</code>, if a property value is required.
     */
    public boolean isRequired() {
        return definition.isRequired();
    }

    /**
     * Check, if the the value is valid for the property, as implemented by
     * {@link PropertyDefinition#isValidValue(Object)}.
     * 
     * @param value Value to be checked.
     * @return <code>true</code>, if the value is valid.
     */
    public boolean isValidValue(Object value) {
        return definition.isValidValue(value);
    }

    /**
     * Check, if the current value of the property is valid.
     * 
     * @return <code>true</code>, if the value is valid.
     */
    public boolean isValid() {

        boolean valid = true;
		
        Object val = value;
        if ((val instanceof String) && (((String) val).length() == 0)) {
            val = null;
        }

        if (this.isRequired() || (val != null)) {
            valid =   (val != null)
                && (isValidValue(val));
        }

        return valid;
    }

    /**
     * Set the value of the property to the default value. 
     */
    public void clearValue() {
        this.value = definition.getDefaultValue();
    }

    /**
     * Put the visible value of property into the specififed XML element.
     * 
     * If the value of the property is an instance of UmlElement (reference) of the same
     * module, the attribute is set to its xmi id. Otherwise a child element is added, which
     * references the element by the <code>href</code> attribute
     * (<code>href="&lt;module name&gt;#&lt;xmi id&gt;"</code>).
     * 
     * @param owner XML element, where the property is set.
     * @param properties Properties used to find the visible value
     * @param dataModelModule source module of the property
     * @param xmiIDFactory Factory for xmi ids
     */
    public void toXmi(Element owner, Collection<Property> properties, Module dataModelModule, XmiIDFactory xmiIDFactory) {
        Object value = findVisibleValue(properties);
        if (value != null) {
            if (value instanceof UmlElement) {
                UmlElement umlElement = (UmlElement)value;
                Module elementModule = umlElement.getModule();
                if (checkModule(elementModule, dataModelModule)) {
                    owner.setAttribute(this.getName(), umlElement.getXmiID());
                } else {
                    Element child = owner.getOwnerDocument().createElement(getName());
                    child.setAttribute("href",elementModule.getName() + '#' + umlElement.getXmiID());
                    child.setAttributeNS("http://schema.omg.org/spec/XMI/2.1","xmi:type","uml:" + umlElement.getBaseclass());
                    owner.appendChild(child);
                }
            } else {
                owner.setAttribute(this.getName(), value.toString());           	
            }
        }
    }

    /**
     * Put the specified value into the specififed XML element.
     *
     * If the value is an instance of UmlElement (reference) of the same module, the
     * attribute is set to its xmi id. Otherwise a child element is added, which
     * references the element by the <code>href</code> attribute
     * (<code>href="&lt;module name&gt;#&lt;xmi id&gt;"</code>).
     * Each item of a collection value is written as a child element.
     *
     * @param owner XML element, where the property is set.
     * @param value Value to be written
     * @param dataModelModule source module of the property
     * @param xmiIDFactory Factory for xmi ids
     */
    public void toXmi(Element owner, Object value, Module dataModelModule, XmiIDFactory xmiIDFactory) {
            if (value instanceof UmlElement) {
                UmlElement umlElement = (UmlElement)value;
                Module elementModule = umlElement.getModule();
                if (checkModule(elementModule, dataModelModule)) {
                    owner.setAttribute(this.getName(), umlElement.getXmiID());
                } else {
                    Element child = owner.getOwnerDocument().createElement(getName());
                    child.setAttribute("href",elementModule.getName() + '#' + umlElement.getXmiID());
                    child.setAttributeNS("http://schema.omg.org/spec/XMI/2.1","xmi:type","uml:" + umlElement.getBaseclass());
                    owner.appendChild(child);
                }
            }  else if (value instanceof Collection) {
            for (Object listItem: (Collection)value) {
                Element child = owner.getOwnerDocument().createElement(getName());
                child.appendChild(owner.getOwnerDocument().createTextNode(listItem.toString()));
                owner.appendChild(child);
            }
        }  else {
                owner.setAttribute(this.getName(), value.toString());
            }
    }

    public Object findVisibleValue(Collection<Property> properties){
        Object value = null;
        if(this.isEmpty() && this.isRequired() && !this.getDefinition().ignore(properties.iterator())) {
            value = this.getDefaultValue();
        } else {
            if(this.isRequired() || (this.getValue() != null && !this.getValue().equals(this.getDefaultValue())) || definition.isAllwaysShowDefault()) {
                value = this.getValue();
            }
        }
        return value;
    }

    /**
     * Implements the clone interface
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        Property clone = (Property) super.clone();
        if (value != null) {
            Object newValue = definition.createValue(this.value);
            clone.value = newValue == null ? this.value : newValue;
        }
        return clone;
    }
    
    private boolean checkModule(Module elementModule, Module dataModelModule) {
        return ((elementModule == null) || elementModule.equals(dataModelModule));
    }
}
