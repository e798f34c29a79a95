/*
 * Builds one segment of the IDoc model from a DOM element. Child elements become attribute values
 * and a fields block becomes Field children. The segment carries hierarchyLevel and type tagged
 * values, and its stereotype comes from the version shared through IDocContainerObject.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Segment extends IDocContainerObject {
	
	public Segment(Element element) {
		super(element);
		this.addTaggedValues();
	}

	@Override
	public String getStereotype() {
		return IDocContainerObject.getSegmentVersion();
	}

	@Override
	public String getType() {
		return getAttribute("segmenttype");
	}

	private void buildFields(Node fieldNode) {
		NodeList children = fieldNode.getChildNodes();
		for(int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			// Only children named field, in any letter case, become Fields, and each is tagged
			// with this segment's name.
			if(child.getNodeName().equalsIgnoreCase("field")) {
				Field field = new Field(child);
				field.setSegmentName(this.getName());
				this.add(field);
			}
		}
	}

	public String toString() {
		return "Segment " + this.getName() + " (" + this.getAttributeList() + ")";
	}

	protected void readChildren(NodeList children) {
		// add a default parameter
		Attribute segment = new Attribute(StringConstants.VALUE_SEGMENT);
		this.add(segment);

        // read all remaining attributes
		int length = children.getLength();
        for(int i = 0; i < length; i++) {
            Node node = children.item(i);
            String nodeName = node.getNodeName();

            if(nodeName.equalsIgnoreCase("fields"))
				this.buildFields(node);
			else
				try {
					String value = node.getFirstChild().getNodeValue();
					this.setAttribute(nodeName.toUpperCase(), value);
				} catch(Exception ex) {}
        }
	}

	private void addTaggedValues() {
		this.addTaggedValue("hierarchyLevel", String.valueOf(this.readIntValue("Level", 1)));
		this.addTaggedValue("type", this.getType());
	}
}
