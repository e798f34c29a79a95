/*
 * A breakpoint whose equals, hashCode and compareTo all use only its composite id string. setName
 * rebuilds that id. encode and the Element constructor convert a breakpoint to and from a
 * Breakpoint XML element. getNameForList renders an HTML label with the optional qualified path
 * shown in grey.
 */
package ch.e2e.builder.compiler.build.types;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A breakpoint, that is uniquely identified using a breakpoint ID. The breakpoint ID is a concatenation of the breakpoint name, the document ID and the XMI 
 * ID of the executable UML element.
 */
public class Breakpoint extends AbstractBreakpoint implements Comparable<Breakpoint>
{
	public static final String ACTIVITY_FINAL_NODE = "activity final";
	
	public static final boolean ENABLED_DEFAULT = true;
	
	private static final String ELEMENT_NAME = "Breakpoint";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_PATH = "qualifiedName";
	private static final String ATTRIBUTE_DOCUMENT_ID = "documentId";
	private static final String ATTRIBUTE_ID = "id";

	private String id, path, name, xmiId;
	
	public Breakpoint(String name, String path, String documentId, String xmiId)
	{
		this(name, path, documentId, xmiId, ENABLED_DEFAULT);
	}
	
	/**
	 * xmiId is assigned before setName because setName reads it to build the id. name must not be
	 * null, since setName calls replaceAll on it.
	 */
	public Breakpoint(String name, String path, String documentId, String xmiId, boolean enabled)
	{
		super(documentId, enabled);
		
		this.path = path;
		this.xmiId = xmiId;
		
		setName(name);
	}
	
	/**
	 * The chained constructor first computes an id with a null xmiId. The stored id attribute then
	 * replaces it, and xmiId is recovered from the text after the last '|'. For example,
	 * Foo...D1|X9 gives X9; an id without '|' gives null.
	 */
	public Breakpoint(Element element)
	{
		this(
			element.getAttribute(ATTRIBUTE_NAME),				// name 
			element.hasAttribute(ATTRIBUTE_PATH) ? element.getAttribute(ATTRIBUTE_PATH) : null,	// path 
			element.getAttribute(ATTRIBUTE_DOCUMENT_ID),		// document ID
			null, 												// xmi ID 
			element.hasAttribute(ATTRIBUTE_ENABLED) ? Boolean.valueOf(element.getAttribute(ATTRIBUTE_ENABLED)).booleanValue() : ENABLED_DEFAULT  // enabled
			);

		id = element.getAttribute(ATTRIBUTE_ID);
		int index = id.lastIndexOf('|');
		xmiId = index > -1 ? id.substring(index + 1) : null;
	}
	
	public String getId()
	{
		return id;
	}
	
	public String getXmiId()
	{
		return this.xmiId;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		this.name = name;
		
		String n;

		// Non-word characters become underscores, and the activity final name maps to an empty
		// prefix. For example, name "a b", document D1 and xmiId X9 give a_b...D1|X9. Renaming
		// changes equality, hash and order, so a breakpoint must not be renamed while it is held
		// in a hashed or sorted collection.
		if(ACTIVITY_FINAL_NODE.equals(name))
		{
			n = "";
		}
		else
		{
			n = name.replaceAll("\\W", "_");			
		}
		this.id = n + "..." + getDocumentId() + '|' + getXmiId();
	}
	
	public String getPath()
	{
		return this.path;
	}
	
	@Override
	public String getNameForList()
	{
		StringBuilder sb = new StringBuilder("<html>");
		sb.append(getName());
		if(path != null)
		{
			sb.append("<span style=\"color:#BDBDBD\"> (").append(path).append(")</span>");
		}
		sb.append("</html>");
		return sb.toString();
	}

	@Override
	public String getDescription()
	{
		return getId();
	}
	
	@Override
	public Element encode(Document document)
	{
		Element element = document.createElement(ELEMENT_NAME);
		element.setAttribute(ATTRIBUTE_NAME, this.name);
		if(path != null)
		{
			element.setAttribute(ATTRIBUTE_PATH, path);
		}
		element.setAttribute(ATTRIBUTE_DOCUMENT_ID, getDocumentId());
		element.setAttribute(ATTRIBUTE_ID, this.id);
		element.setAttribute(ATTRIBUTE_ENABLED, String.valueOf(isEnabled()));
		return element;
	}

	@Override
	public String toString()
	{
		return getName();
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof Breakpoint && this.id.equals(((Breakpoint) obj).id);
	}
	
	@Override
	public int compareTo(Breakpoint breakpoint)
	{
		return this.id.compareTo(breakpoint.id);
	}
	
	@Override
	public int hashCode()
	{
		return this.id.hashCode();
	}
}
