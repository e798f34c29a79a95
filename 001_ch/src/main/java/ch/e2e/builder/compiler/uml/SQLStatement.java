package ch.e2e.builder.compiler.uml;

/**
 * A SQL statement object represents a state behavior defined by SQL.  
 * 
 *
 */
public class SQLStatement extends ActionScript {
	
	public static final String PROPERTY_SQL = "sql";

	public SQLStatement(String script, boolean editable) {
		super(script, editable);
	}

	public SQLStatement(String script) {
		super(script);
	}
	
}
