package ch.e2e.log;

/**
 * The XML body of a logged message.
 */
public class ASTXml extends SimpleNode {

	private String code;

	public ASTXml(int id) {
		super(id);
	}

	public ASTXml(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
