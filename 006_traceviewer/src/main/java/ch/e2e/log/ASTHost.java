package ch.e2e.log;

/**
 * The value of the <code>Host</code> header of a logged request.
 */
public class ASTHost extends SimpleNode {

	private String host;

	public ASTHost(int id) {
		super(id);
	}

	public ASTHost(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
}
