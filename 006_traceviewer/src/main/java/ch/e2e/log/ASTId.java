package ch.e2e.log;

/**
 * The id of a logged message: the number of its marker line; it links a response to its request.
 */
public class ASTId extends SimpleNode {

	private int testcaseId;

	public ASTId(int id) {
		super(id);
	}

	public ASTId(LogParser p, int id) {
		super(p, id);
	}

	/** Accepts the visitor. */
	public Object jjtAccept(LogParserVisitor visitor, Object data) {
		return visitor.visit(this, data);
	}

	public int getTestcaseId() {
		return testcaseId;
	}

	public void setTestcaseId(int testcaseId) {
		this.testcaseId = testcaseId;
	}
}
