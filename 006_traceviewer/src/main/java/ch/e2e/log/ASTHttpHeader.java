package ch.e2e.log;

/**
 * A header line of a logged message; the value is <code>null</code> for a
 * header without value.
 */
public class ASTHttpHeader extends SimpleNode {

	private String key;
	private String value;

	public ASTHttpHeader(int id) {
		super(id);
	}

	public ASTHttpHeader(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
