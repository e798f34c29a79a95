/*
 * Holds an element's attributes in insertion order and writes them as a new child node of a given
 * parent. Subclasses supply the element name and, optionally, the attribute names to pick up from
 * a source DOM element; equality and hashing depend only on the runtime class and the attribute
 * map.
 */
package ch.e2e.builder.compiler.build.types.tabfile;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.w3c.dom.Element;

/**
 * Element with no children at all.
 */
public abstract class SimpleElement {
    private Map<String, Attribute> attributes = new LinkedHashMap<>();

    public SimpleElement() {

    }

    /**
     * readAttributes runs inside this constructor, before subclass fields are initialised, so
     * getAttributeNames overrides must not rely on instance fields; the version types return
     * static lists.
     */
    public SimpleElement(Element tabfileElement) {
        readAttributes(tabfileElement);
    }

    public abstract String getElementName();

    protected void setAttribute(String name, String value) {
        attributes.put(name, new Attribute(name, value));
    }

    public String getAttributeValue(String name) {
        Attribute attribute = attributes.get(name);
        return attribute != null ? attribute.getValue() : null;
    }

    /**
     * Should return null if attributes are not read from the xml dom.
     *
     * @return null if attributes are not read from the xml dom.
     */
    public List<String> getAttributeNames() {
        return null;
    }

    protected void readAttributes(Element tabfileElement) {
        List<String> attributeNames = getAttributeNames();
        if (attributeNames != null) {
            for (String attrName : attributeNames) {
                // Attributes absent on the source are skipped rather than stored as empty strings,
                // so getAttributeValue returns null for them.
                if (tabfileElement.hasAttribute(attrName)) {
                    this.setAttribute(attrName, tabfileElement.getAttribute(attrName));
                }
            }
        }
    }

    public Element buildDom(Element parent, boolean library) {
        // Created through the parent's owner document so it can be appended there; attributes are
        // then written in the map's insertion order.
        Element me = parent.getOwnerDocument().createElement(getElementName());
        parent.appendChild(me);
        for (Map.Entry<String, Attribute> entry : attributes.entrySet()) {
            entry.getValue().buildDom(me, library);
        }
        return me;
    }

    public Map<String, Attribute> getAttributes() {
        return attributes;
    }

    public void addAttribute(Attribute attribute) {
        attributes.put(attribute.getName(), attribute);
    }

    public void removeAttribute(String attributeName) {
        attributes.remove(attributeName);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SimpleElement that = (SimpleElement) o;
        return getAttributes().equals(that.getAttributes());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getAttributes());
    }
}
