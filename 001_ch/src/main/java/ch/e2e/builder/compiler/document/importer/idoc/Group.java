/*
 * Builds a group node from a DOM element. readChildren makes the first <segment> child the group's
 * own segment, which supplies name, type, optionality and status. Later segments and nested groups
 * become children, and any other child element becomes an attribute. getChildren and
 * applyFieldMeta handle the group segment first, then the container's own children.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Group extends IDocContainerObject {
    // - Members ----------------------------------------------------------
    private Segment groupSegment;

    // - Constructor ------------------------------------------------------
    public Group(Element element) {
        super(element);
        addTaggedValues();
    }

    // - Interface --------------------------------------------------------
    public void applyFieldMeta(DocumentationParser documentationParser) {
        groupSegment.applyFieldMeta(documentationParser);
        super.applyFieldMeta(documentationParser);
    }
    
    public String getStereotype() {
        return getSegmentVersion();
    }
    
    public ArrayList<IDocObject> getChildren() {
        // The group segment's children come first in the list, followed by the nested segments and
        // groups.
        ArrayList<IDocObject> result = new ArrayList<IDocObject>(groupSegment.getChildren());
        result.addAll(super.getChildren());
        return result;
    }

    public String getName() {
        return groupSegment.getName();
    }

    public String getType() {
        return groupSegment.getType();
    }

    public boolean isOptional() {
        return groupSegment.isOptional();
    }

    public String getStatus() {
        return groupSegment.getStatus();
    }

    public String toString() {
        return "Group " + getName() + " (" + getAttributeList() + ")";
    }

    // - Implementation ---------------------------------------------------
    protected void readChildren(NodeList children) {
        // Marks the first segment, which becomes groupSegment and is not added as a child.
        boolean first = true;

        int length = children.getLength();
        for (int i=0; i<length; ++i) {
            Node child = children.item(i);
            String name = child.getNodeName();
            if (name.equalsIgnoreCase("group")) {
                add(new Group((Element)child));
            }
            else if (name.equalsIgnoreCase("segment")) {
            	// the first segment describes the group itself
            	Segment segment = new Segment((Element)child);
            	if (first) {
            	    first = false;
					groupSegment = segment;
				} else {
	            	add(segment);
				}
            }
            else {
                // The element's first child supplies the value; text nodes and empty elements have
                // no first child, so the NullPointerException is swallowed and they are skipped.
                try {
                    String attributeName = child.getNodeName();
                    String value = child.getFirstChild().getNodeValue();
                    setAttribute(attributeName, value);
                } catch(Exception e) { }
            }
        }
    }

    /**
     * Runs after super(element) and reads groupSegment, so it needs readChildren to have set it
     * during construction; a group element with no segment child leaves it null.
     */
    private void addTaggedValues() {
    	// Uses the container's own name, not getName(), which would return the segment's name.
    	addTaggedValue("group", super.getName());
    	// Reads "level" as an int, passing 1 as the default.
    	addTaggedValue("hierarchyLevel", String.valueOf(readIntValue("level", 1)));
    	addTaggedValue("type", groupSegment.getType());
    }


}
