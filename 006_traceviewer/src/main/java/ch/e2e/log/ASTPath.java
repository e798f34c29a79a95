package ch.e2e.log;

/**
 * The path of a logged request line.
 */
public class ASTPath extends SimpleNode {

	private String path;

	public ASTPath(int id) {
		super(id);
	}

	public ASTPath(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
