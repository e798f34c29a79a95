package ch.e2e.log;

/**
 * The HTTP version of a logged request line, for example <code>HTTP/1.1</code>.
 */
public class ASTHttpVersion extends SimpleNode {

	private String version;

	public ASTHttpVersion(int id) {
		super(id);
	}

	public ASTHttpVersion(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
