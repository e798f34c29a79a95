/*
 * Wraps an error element of a tab file and lets several definitions of one error be sorted by
 * name, merged and copied into an output document. compareNames orders errors by their name
 * attribute. merge fills in only what this element lacks. buildDom attaches a deep copy under the
 * given parent.
 */
package ch.e2e.builder.compiler.build.types.errors;

import ch.e2e.dom.DomUtilities;

import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * An <code>error</code> element of the errors tab file, identified by its name.
 */
public class Error {
    private final Element element;

    public Error(Element errorElement) {
        this.element = errorElement;
    }

    private String getName() {
        return element.getAttribute("name");
    }

    public int compareNames(Error other) {
        return getName().compareTo(other.getName());
    }

    /**
     * Completes this error with the attributes and child elements of another definition of it.
     */
    public void merge(Error other) {
        NamedNodeMap attributes = other.element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            // Existing attributes win: if both definitions set message, this one keeps its own
            // value.
            if (!element.hasAttribute(attribute.getName())) {
                element.setAttribute(attribute.getName(), attribute.getValue());
            }
        }
        for (Iterator<Element> it = DomUtilities.elementIterator(other.element.getChildNodes()); it.hasNext();) {
            Element child = it.next();
            // getElementsByTagName searches all descendants, so a tag already present at any depth
            // blocks a top-level child with that tag.
            if (element.getElementsByTagName(child.getTagName()).getLength() == 0) {
                // importNode is needed because the other element may belong to another document.
                element.appendChild(element.getOwnerDocument().importNode(child, true));
            }
        }
    }

    public Element buildDom(Element parent, boolean library) {
        Element me = (Element) parent.getOwnerDocument().importNode(element, true);
        parent.appendChild(me);
        return me;
    }
}
