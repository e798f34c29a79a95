/*
 * Root of an IDoc grammar read from a DOM element. It records the SAP version as a tagged value
 * and takes its stereotype from the segment version. readChildren walks a node list. It turns
 * group and segment elements into children, and it descends into wrapper sections, so nested
 * segments are added to this IDoc directly. Other leaves are stored as attributes named after the
 * node.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The root of a parsed IDoc grammar: the IDoc type with its segments and groups.
 */
public class IDoc extends IDocContainerObject {
    // - Members ----------------------------------------------------------
    private String packageName;

    // - Constructor ------------------------------------------------------
    public IDoc(Element element) {
        super(element);
        addTaggedValue("sapversion", getSapVersion());
    }

    // - Interface --------------------------------------------------------
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getStereotype() {
        return getSegmentVersion();
    }

    public String getDocumentation() {
        return "IDoc " + getName();
    }

    public String toString() {
        return "IDoc " + getName() + " (" + getAttributeList() + ")";
    }

    // - Implementation ---------------------------------------------------
    protected void readChildren(NodeList children) {
        int length = children.getLength();
        for (int i = 0; i < length; ++i) {
            Node child = children.item(i);
            String name = child.getNodeName();
            // Names are matched case-insensitively, so GROUP and Group are both read as groups.
            if (name.equalsIgnoreCase("group")) {
                add(new Group((Element) child));
            }
            else if (name.equalsIgnoreCase("segment")) {
                add(new Segment((Element) child));
            }
            else if (child.getFirstChild() instanceof Element) {
                // a section that holds segments and groups
                readChildren(child.getChildNodes());
            }
            else {
                // A childless node, such as an empty element or a whitespace text node, makes
                // getFirstChild return null; the exception that follows is caught and the node is
                // skipped.
                try {
                    setAttribute(name, child.getFirstChild().getNodeValue());
                } catch (Exception e) { }
            }
        }
    }
}
