/*
 * Base for tab-file elements that own nested elements: subclasses parse their children from a
 * source DOM element in their constructors, then write them below their own node when buildDom is
 * called. The child list is rebuilt on every build: buildDom clears it and calls the
 * prepareChildren hook, which subclasses override to append children from their current fields.
 * Each build therefore reflects present state, and repeated builds do not duplicate output. Static
 * helpers find children by XPath and build text or typed child elements from them.
 */
package ch.e2e.builder.compiler.build.types.tabfile;

import ch.e2e.dom.DomUtilities;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class RichElement extends SimpleElement {
	private List<SimpleElement> children;

	public RichElement() {
		super();
		this.children = new ArrayList<>();
	}

	public RichElement(Element tabfileElement) {
		super(tabfileElement);
		this.children = new ArrayList<>();
	}

	/**
	 * Returns the single match of the XPath expression, or null when there is no match or more
	 * than one; with two matching nodes the second hasNext is true, so null comes back.
	 */
	protected static Element findFirstChild(Element tabfileElement, String elementName) {
		Iterator<Element> it = getElementIteratorByXPath(tabfileElement, elementName);
		Element result = null;
		if (it.hasNext()) {
			result = it.next();
		}
		if (it.hasNext()) {
			return null;
		}
		return result;
	}

	protected static String extractText(Element tabfileElement, String elementName) {
		Element element = findFirstChild(tabfileElement, elementName);
		return element != null ? element.getTextContent() : null;
	}

	protected void appendChild(SimpleElement child) {
		if (child != null) {
			children.add(child);
		}
	}

	@Override
	public Element buildDom(Element parent, boolean library) {
		Element me = super.buildDom(parent, library);
		resetChildren();
		for (SimpleElement child : children) {
			child.buildDom(me, library);
		}
		return me;
	}

	private void resetChildren() {
		children.clear();
		prepareChildren();
	}

	protected Iterator<Element> getElementIterator(Element tabfileElement,
												   String elementName) {
		return DomUtilities.elementIterator(tabfileElement.getElementsByTagName(elementName));
	}

	protected static Iterator<Element> getElementIteratorByXPath(Element tabfileElement,
																 String xpath) {
		NodeList nodes = DomUtilities.EMPTY_NODE_LIST;
		// Any failure during evaluation, including a malformed expression, is swallowed, and the
		// iterator then runs over DomUtilities.EMPTY_NODE_LIST instead.
		try {
			nodes = (NodeList) DomUtilities.evaluate(tabfileElement, xpath, XPathConstants.NODESET);
		} catch (Throwable e) {
			return DomUtilities.elementIterator(nodes);
		}
		return DomUtilities.elementIterator(nodes);
	}

	protected void prepareChildren() {
	}

	protected void appendChildren(Collection<? extends SimpleElement> c) {
		for (SimpleElement e : c) {
			appendChild(e);
		}
	}

	protected void appendChildren(SimpleElement... children) {
		for (SimpleElement aChild : children) {
			appendChild(aChild);
		}
	}

	protected TextElement createTextElementIfExist(Element tabfileElement, String elementName) {
		String text = RichElement.extractText(tabfileElement, elementName);
		return text != null ? new TextElement(elementName, text) : null;
	}

	/**
	 * Builds a typed child through the cls constructor that takes an Element, so T needs a public
	 * constructor of that shape. A missing or throwing constructor prints its stack trace and
	 * yields null, and so does an absent or ambiguous child.
	 */
	protected <T extends SimpleElement> T createFrom(Element tabfileElement,
													 String elementName,
													 Class<T> cls) {
		Element childElement = RichElement.findFirstChild(tabfileElement, elementName);
		if (childElement != null) {
			Constructor<T> ctor;
			try {
				ctor = cls.getConstructor(Element.class);
				return ctor.newInstance(childElement);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

}
