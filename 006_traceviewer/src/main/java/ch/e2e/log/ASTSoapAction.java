package ch.e2e.log;

/**
 * The value of the <code>SOAPAction</code> header of a logged request, without the quotes.
 */
public class ASTSoapAction extends SimpleNode {

	private String action;

	public ASTSoapAction(int id) {
		super(id);
	}

	public ASTSoapAction(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
