/*
 * Abstract base for IDoc nodes built from a DOM element that hold child IDoc objects and a map of
 * attributes with uppercase keys. The constructor takes name and type from the element and passes
 * its child nodes to the subclass's readChildren. It then derives the occurrence bounds from the
 * LOOPMIN and LOOPMAX attributes. The version strings are static and shared by all instances, so
 * setVersion must run before their getters are used.
 */
package ch.e2e.builder.compiler.document.importer.idoc;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class IDocContainerObject extends IDocObject {

	/**
	 * Static, so shared across all instances; stays null until setVersion is called.
	 */
	private static String segmentVersion;
	private static String sapVersion;

	private Element element;
	private String name;
	private String type;
	private int minOccurs;
	private int maxOccurs;
	private HashMap<String, String> attributes = new HashMap<String, String >();
	private ArrayList<IDocObject> children = new ArrayList<IDocObject>();

	public IDocContainerObject(Element element) {
		this.element = element;
		this.name = element.getAttribute("name");
		this.type = element.getAttribute("type");

		NodeList children = element.getChildNodes();
		// Nothing earlier in construction fills the attribute map, so loopmin and loopmax must be
		// read after the subclass has handled the child nodes; note subclass fields are not yet
		// initialized while this hook runs.
		this.readChildren(children);

		this.minOccurs = this.readIntValue("loopmin", -1);
		this.maxOccurs = this.readIntValue("loopmax", -1);
	}

	/**
	 * returns the sap version name according to the IDoc version (SAPIDoc, SAPIDoc3)
	 */
	public static String getSapVersion() {
		return sapVersion;
	}

	/**
	 * returns the name that is used for the SAPIDOC stereotype of the segment (SAPIDocSegment, SAPIDoc3Segment)
	 */
	public static String getSegmentVersion() {
		return segmentVersion;
	}

	/**
	 * MUST be executed once to set the necessary constants according to the IDoc version
	 * The constant value will be the SAPIDOC stereotype (SAPIDocSegment, SAPIDoc3Segment) and the sapversion tagged value (SAPIDoc, SAPIDoc3)
	 */
	public static void setVersion(int version) {
		// Any version other than 3, such as 2, selects the plain SAPIDoc values.
		if(version == 3)
			segmentVersion = StringConstants.SAPIDoc3Segment;
		else
			segmentVersion = StringConstants.SAPIDocSegment;

		if(version == 3)
			sapVersion = "SAPIDoc3";
		else
			sapVersion = "SAPIDoc";
	}

	@Override
	public void applyFieldMeta(DocumentationParser parser) {
		for(Object o: this.children) {
			IDocObject object = (IDocObject) o;
			object.applyFieldMeta(parser);
		}
	}

	@Override
	public String getDocumentation() {
		return "Status: " + this.getStatus();
	}

	public Element getElement() {
		return this.element;
	}

	public String getName() {
		return this.name;
	}

	public String getType() {
		return this.type;
	}

	public int getMaxOccurs() {
		return this.maxOccurs;
	}

	public int getMinOccurs() {
		// An optional status overrides the loop minimum: with STATUS=optional and LOOPMIN=1 the
		// result is 0.
		return this.isOptional() ? 0 : this.minOccurs;
	}

	public boolean isOptional() {
		String status = this.getStatus();
		return (status != null) && (status.equalsIgnoreCase("optional"));
	}

	public String getStatus() {
		return getAttribute("STATUS");
	}

	public void add(IDocObject object) {
		this.children.add(object);
	}

	public ArrayList<IDocObject> getChildren() {
		return this.children;
	}

	public String getAttribute(String name) {
		// Keys are stored uppercase, so lookups ignore case: getAttribute("status") finds a value
		// set under "Status".
		return this.attributes.get(name.toUpperCase());
	}

	public void setAttribute(String name, String value) {
		this.attributes.put(name.toUpperCase(), value);
	}

	public String getAttributeList() {
		StringBuffer result = new StringBuffer();

		// HashMap order is unspecified; for {A=1, B=2} the result may read "A = 1, B = 2" after
		// the trailing separator is trimmed.
		for(String key: this.attributes.keySet()) {
			String value = this.attributes.get(key);
			result.append(key + " = " + value + ", ");
		}

		// strip the trailing separator, if any
		if(result.length() >= 2)
			result.setLength(result.length() - 2);

		return result.toString();
	}

	protected abstract void readChildren(NodeList children);

	protected int readIntValue(String name, int defaultValue) {
		String intStr = getAttribute(name);

		int result;
		if(intStr == null)
			result = defaultValue;
		else
			try {
				// A missing or unparsable value such as "abc" falls back to the default.
				result = Integer.parseInt(intStr);
			} catch (Exception ex) {
				result = defaultValue;
			}

		return result;
	}

}
