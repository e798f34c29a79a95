/*
 * An element that holds only text, on top of what SimpleElement builds.
 */
package ch.e2e.builder.compiler.build.types.tabfile;

import org.w3c.dom.Element;

/**
 * Element with a text content only.
 */
public class TextElement extends SimpleElement {
    private final String elementName;
    private String text;

    public TextElement(String elementName, String text) {
        this.elementName = elementName;
        this.text = text;
    }

    /**
     * @param tabfileElement the element to take the name and the text from.
     */
    public TextElement(Element tabfileElement) {
        // getTextContent joins the text of all descendants, so nested markup is flattened into one
        // string.
        this(tabfileElement.getTagName(), tabfileElement.getTextContent());
    }

    @Override
    public String getElementName() {
        return elementName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public Element buildDom(Element parent, boolean library) {
        Element me = super.buildDom(parent, library);
        // Set after the base class has created and attached the element; this replaces any
        // children with one text node, and a null text leaves the element empty.
        me.setTextContent(text);
        return me;
    }
}
