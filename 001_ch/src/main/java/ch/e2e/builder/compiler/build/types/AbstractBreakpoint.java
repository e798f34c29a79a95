package ch.e2e.builder.compiler.build.types;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractBreakpoint
{
	protected static final String ATTRIBUTE_ENABLED = "enabled";
	
	private final String documentId;
	private boolean enabled;
	
	/**
	 * Must be overwritten in order to encode the breakpoint into XML. 
	 * @return The XML element that describes the breakpoint.
	 */
	public abstract Element encode(Document document);
	
	/**
	 * @return A name that can be used when this breakpoint is listed in a GUI list. For example, the name may be 
	 * HTML starting with &lt;html&gt; and ending with &lt;/html&gt;
	 */
	public abstract String getNameForList();
	
	/**
	 * @return A description for this breakpoint. For example, this is shown as a tooltip.
	 */
	public abstract String getDescription();
	
	/**
	 * Sub-classes must calculate and test the whole content of this breakpoint.
	 */
	@Override
	public abstract boolean equals(Object obj);
	
	protected AbstractBreakpoint(String documentId, boolean enabled)
	{
		this.enabled = enabled;
		this.documentId = documentId;
	}
	
	public boolean isEnabled()
	{
		return enabled;
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getDocumentId()
	{
		return documentId;
	}
}
