/*
 * Turns an IDoc model into an e2emetadata DOM: a package element holding a version-specific data
 * control schema fragment, then class elements for the IDoc, its segments and its groups.
 * appendClassElement and appendChildren recurse into each other. Each nested segment or group
 * becomes a complexType reference inside its parent's elements block and also its own class
 * directly under the package. Classes are therefore flat, and a parent class precedes its children
 * in document order. Fields and attributes become simpleType entries, and shared helpers attach
 * tagged values, stereotypes and documentation.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Generates the XML schema document from an IDoc object
 */
public class SchemaBuilder implements ch.e2e.event.Logging, StringConstants {
	/**
	 * getDataControlSchema appends the version and DCS_EXT to this prefix, so version 3 loads
	 * ch/e2e/builder/compiler/xml/dcs_v3.emd.
	 */
	private static final String DCS_BASE = "ch/e2e/builder/compiler/xml/dcs_v";
	private static final String DCS_EXT  = ".emd";

    /**
     * The IDoc's own class is the first class under the package, right after the schema fragment,
     * and all segment and group classes follow it.
     */
    public static Document buildSchema(IDoc object, int idocVersion) {
        // create the e2emetadata document
		Document document = DomUtilities.newDocument("e2emetadata");
		Element root = document.getDocumentElement();

        // create the package element and add the data control schema to it
		Element packageElement = document.createElement("package");
		packageElement.setAttribute("name", object.getPackageName());
        root.appendChild(packageElement);
		Node dcsFrag = getDataControlSchema(document,idocVersion);
		packageElement.appendChild(dcsFrag);

        // append the class for the IDOC as element
		Element e = appendClassElement(object, packageElement, document);

        // Version 3 names the control record EDI_DC; any other version, such as 4, names it
        // EDI_DC40.
        String controlRecordName = "";
        if(idocVersion == 3)
            controlRecordName = "EDI_DC";
        else
            controlRecordName = "EDI_DC40";
        
        // set the target namespace to the package name
		root.setAttribute("targetNamespace", object.getPackageName());

        // Appended after appendClassElement has finished, so the parent element comes after the
        // class's attributes, elements and documentation.
        Element parent = document.createElement("parent");
        parent.setAttribute("name", controlRecordName);
        e.appendChild(parent);
        
        return document;
	}

	/**
	 * Puts segments and groups into the elements block and attributes and fields into the
	 * attributes block. The order value is the child's 1-based position among all children,
	 * attributes included, so a field at index 1 gets order 2 even when it is the first field.
	 */
	private static void appendChildren(IDocContainerObject parentObject, Element clazz,
									   Element parentElement, Document doc)
	{
		// create an element to receive all attribute nodes
		Element atts = doc.createElement("attributes");
		Element elms = doc.createElement("elements");

		ArrayList children = parentObject.getChildren();
		int count = children.size();
		for(int i = 0; i < count; i++) {
			Object child = children.get(i);

			// The nested object's class is appended to the package element, not inside this class.
			if((child instanceof Segment) || (child instanceof Group)) {
				appendComplexType((IDocContainerObject)child, elms, i + 1, doc);
				appendClassElement((IDocContainerObject)child, parentElement, doc);
			}
			else if(child instanceof Attribute) {
				appendAttribute((Attribute)child, atts, doc);
			}
			else if(child instanceof Field) {
				appendFieldElement((Field)child, atts, i + 1, doc);
			}
		}
		// Empty containers are dropped, so a class with no children gets neither block.
		if(atts.getChildNodes().getLength() > 0)
			clazz.appendChild(atts);

		if(elms.getChildNodes().getLength() > 0)
			clazz.appendChild(elms);
	}

	/** Segments or Groups should be appended as Class Element after having added the appropriate element */
	private static void appendComplexType(IDocContainerObject groupObject, Element complexParentNode, int order, Document doc) {
		// Reference to the nested class: name and type are both the object's name, and minOccurs
		// and maxOccurs come from the object.
		Element cplx = doc.createElement("complexType");
		cplx.setAttribute("name", groupObject.getName());
		cplx.setAttribute("type", groupObject.getName());
		cplx.setAttribute("isReference", "false");
		cplx.setAttribute("form", "qualified");
		cplx.setAttribute("ordered", StringConstants.VALUE_true);
		cplx.setAttribute("stereotypeID", STEREOTYPE_ELEMENT);
		cplx.setAttribute("order", String.valueOf(order));
		cplx.setAttribute("minOccurs", String.valueOf(groupObject.getMinOccurs()));
		cplx.setAttribute("maxOccurs", String.valueOf(groupObject.getMaxOccurs()));

		// add the type name as tagged value
        Element entry = doc.createElement("applicationInfo");
        cplx.appendChild(entry);
		String externalName = groupObject.getType();
		// For example, the type /ABC/SEG becomes _-ABC_-SEG.
		externalName = externalName.replace("/", "_-");
		appendTaggedValue("externalName", externalName, entry, doc);
		
		complexParentNode.appendChild(cplx);
    }

	/** parentNode is the package node that receives all class nodes */
	private static Element appendClassElement(IDocContainerObject object, Element parentNode, Document doc) {
		// The class is appended to the package before recursing, which keeps each parent class
		// ahead of its descendants; documentation comes last, after the attributes and elements
		// blocks.
		Element clazz = doc.createElement("class");
		clazz.setAttribute("className", object.getName());
		clazz.setAttribute("isOrdered", StringConstants.VALUE_true);
		clazz.setAttribute("isMixed", StringConstants.VALUE_false);
		appendApplicationInfo(object, clazz, doc);
        parentNode.appendChild(clazz);
		
		appendChildren(object, clazz, parentNode, doc);

		appendDocumentation(object.getDocumentation(), clazz, doc);
		
		return clazz;
	}

	/**
	 * Attributes get no order value, and default and type are copied from the Attribute as given,
	 * without TypeMapper.
	 */
	private static void appendAttribute(Attribute attribute, Element parentNode, Document doc) {
		Element attr = doc.createElement("simpleType");
		attr.setAttribute("name",attribute.getName());
		attr.setAttribute("default",attribute.getDefaultValue());
		attr.setAttribute("type",attribute.getType());
		attr.setAttribute("namespace", StringConstants.NAMESPACE_SCHEMA);
		attr.setAttribute("isReference", "false");
		attr.setAttribute("stereotypeID", STEREOTYPE_ATTRIBUTE);

		// always build unqualified attributes
		attr.setAttribute("form", "unqualified");

		// add the element entry
		appendApplicationInfo(attribute, attr, doc);
		appendDocumentation(attribute.getDocumentation(), attr, doc);
		
		parentNode.appendChild(attr);
	}

	/**
	 * The native IDoc type goes through TypeMapper, so a CHAR field gets type string and an
	 * unknown type gets xsd:string.
	 */
	private static void appendFieldElement(Field field, Element parentNode, int order, Document doc) {
		Element element = doc.createElement("simpleType");
		element.setAttribute("name", field.getName());
		element.setAttribute("type", TypeMapper.mapType(field.getNativeType()));
		element.setAttribute("order", String.valueOf(order));

		element.setAttribute("namespace", StringConstants.NAMESPACE_SCHEMA);
		element.setAttribute("stereotypeID", "XMLElement");
		element.setAttribute("form", "qualified");
		element.setAttribute("isReference", "false");
		element.setAttribute("ordered", StringConstants.VALUE_true);

		// add the element entry
		appendApplicationInfo(field, element, doc);
        appendDocumentation(field.getDocumentation(), element, doc);
		
		parentNode.appendChild(element);
	}

    /**
     * Adds applicationInfo only when there is at least one tagged value or a stereotype. Tagged
     * values come out in HashMap iteration order, which is not fixed. Each value is cast to
     * String, so a non-String value put into the returned map causes a ClassCastException.
     */
    private static void appendApplicationInfo(IDocObject object, Element parentNode, Document doc) {
        if((object.getTaggedValues().size() > 0) || (object.getStereotype() != null)) {
            Element applicationInfo = doc.createElement("applicationInfo");
            parentNode.appendChild(applicationInfo);

			HashMap<String,Object> taggedValues = object.getTaggedValues();
			if(taggedValues != null) {
				for(String key: taggedValues.keySet())
                	appendTaggedValue(key, (String)taggedValues.get(key), applicationInfo, doc);
			}

            if(object.getStereotype() != null) {
                Element stereotype = doc.createElement("stereotype");
                // The stereotype string becomes an element name, so it must be a valid XML name.
                stereotype.appendChild(doc.createElement(object.getStereotype()));
                applicationInfo.appendChild(stereotype);
            }
        }
    }

	private static void appendTaggedValue(String name, String value, Element parentNode, Document doc) {
		Element taggedValue = doc.createElement("taggedValue");
		// Slashes are not allowed in XML element names, so a tag /A/B becomes the element _-A_-B;
		// the value text is left unchanged.
		Element tagName     = doc.createElement(name.replace("/", "_-"));
		tagName.appendChild(doc.createTextNode(value));
		taggedValue.appendChild(tagName);
		parentNode.appendChild(taggedValue);
	}
	
	/** appends a documentation node to the given element if there is any documentation */
	private static void appendDocumentation(String documentation, Element annotation, Document doc) {
		// Only null is skipped; an empty string still yields an empty documentation element.
		if(documentation != null) {
			Element commentNode = doc.createElement("documentation");
			commentNode.appendChild(doc.createTextNode(documentation));
			annotation.appendChild(commentNode);
		}
	}

	/** Returns the imported data control schema document node */
	private static Node getDataControlSchema(Document doc, int idocVersion) {
		Node result = null;

		String dcsName = DCS_BASE + idocVersion + DCS_EXT;
	    // Parses the file from the classpath, strips non-element empty nodes and deep-imports the
	    // root into the target document; on any exception it logs and returns null.
	    try{
	        Document dcsDoc = DomUtilities.parseFromClasspath(dcsName, false, false);
	        Element root    = dcsDoc.getDocumentElement();
	        DomUtilities.removeAllNotElementEmptyNodes(root);
			result = doc.importNode(root, true);
	    }
		catch(Exception ex) {
			logger.severe("Caught a " + ex.getClass().getName() + ": " + ex.getMessage());
	        logger.throwing(SchemaBuilder.class.getName(), "getDataControlSchema", ex);
		}
		
		return result;
	}

}
