package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Comment for classes in the uml diagram.
 * 
 */
public class Comment extends UmlElement
{

	private String text;

	/**
	 * Creates a new comment.
	 * 
	 * @param text    the comment text.
	 * @param helpers the object factory helper object.
	 */
	public Comment(String text, Helpers helpers)
	{
		super(helpers);
		setName("");
		this.text = text;
	}

	/**
	 * Gets the base class for all comments.
	 * 
	 * @see ch.e2e.builder.compiler.uml.UmlElement#getBaseclass()
	 */
	public String getBaseclass()
	{
		return "Comment";
	}

	/**
	 * Gets the comment's text
	 * 
	 * @return the comment's text
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the comment's text
	 * 
	 * @param text the comment's text
	 */
	public void setText(String text)
	{
		this.text = text;
	}

	/**
	 * @see ch.e2e.builder.compiler.uml.UmlElement#toXMI(org.w3c.dom.Document,
	 *      ch.e2e.builder.base.tools.XmiIDFactory)
	 */
	public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
	{

		Element comment = ownerDocument.createElement("ownedComment");
		comment.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:type", "uml:Comment");

		comment.setAttribute("body", text);
		comment.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:id", getXmiID());

		Element annotatedElement = ownerDocument
				.createElement("annotatedElement");
		annotatedElement.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:idref", getParent().getXmiID());
		comment.appendChild(annotatedElement);

		return comment;
	}

}
