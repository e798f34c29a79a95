package ch.e2e.builder.eal;

/**
 * A node of the action-language tree built by {@link EALParser}. Its name
 * ({@link #toString()}) is the name of the grammar's node; names and literals
 * carry their text as value.
 */
public class EALNode extends SimpleNode {

    private String value;

    public EALNode(int id) {
        super(id);
    }

    /**
     * An operation starts where its left operand starts, not at its operator.
     */
    @Override
    public void jjtClose() {
        if (jjtGetNumChildren() > 0) {
            Token first = ((EALNode) jjtGetChild(0)).jjtGetFirstToken();
            Token own = jjtGetFirstToken();
            if (first.beginLine < own.beginLine || first.beginLine == own.beginLine && first.beginColumn < own.beginColumn) {
                jjtSetFirstToken(first);
            }
        }
    }

    /**
     * @return the text of a name, literal or operator; null for other nodes.
     */
    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the line of the node's first token.
     */
    public int getStartLine() {
        return jjtGetFirstToken().beginLine;
    }

    /**
     * @return the column of the node's first token.
     */
    public int getStart() {
        return jjtGetFirstToken().beginColumn;
    }
}
