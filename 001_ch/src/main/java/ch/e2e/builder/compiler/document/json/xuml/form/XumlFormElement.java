/*
 * Abstract base for each element placed on a form. It holds the parent name, position index, slot
 * and element type as attributes, plus nested property values and events. The @XmlSeeAlso list
 * registers the child, group, static and input subclasses with JAXB, so the element list of
 * XumlForm can hold any of the four.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;
import ch.e2e.builder.compiler.document.json.xuml.value.XumlValue;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({XumlFormElementChild.class, XumlFormElementGroup.class, XumlFormElementStatic.class, XumlFormElementInput.class})
public abstract class XumlFormElement extends XumlNamed {

    @XmlAttribute
    private String parent;

    // A primitive short, so an absent attribute leaves 0 rather than null, and values must fit in
    // -32768 to 32767.
    @XmlAttribute
    private short index;

    @XmlAttribute
    private String slot;    

    @XmlAttribute
    private String elementType;

    // Entries may be any XumlValue subtype registered on XumlValue, including nested objects.
    private List<XumlValue> properties;
    
    private List<XumlFormEvent> events;

    public String getParent() {
        return parent;
    }
    
    public void setParent(String parent) {
        this.parent = parent;
    }

    public short getIndex() {
        return index;
    }

    public void setIndex(short index) {
        this.index = index;
    }

    public String getSlot() {
        return slot;
    }
    
    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getElementType() {
        return elementType;
    }
    
    public void setElementType(String elementType) {
        this.elementType = elementType;
    }
    
    public List<XumlValue> getProperties() {
        return properties;
    }

    public void setProperties(List<XumlValue> properties) {
        this.properties = properties;
    }

    public List<XumlFormEvent> getEvents() {
        return events;
    }

    public void setEvents(List<XumlFormEvent> events) {
        this.events = events;
    }
}
