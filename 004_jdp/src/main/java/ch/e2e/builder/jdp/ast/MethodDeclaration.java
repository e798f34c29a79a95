/*
 * Holds a method's name, description and parameter list, set once in the constructor and read back
 * through getters.
 */
package ch.e2e.builder.jdp.ast;

import java.util.Collections;
import java.util.List;

public class MethodDeclaration {

	private final String name;	
	private final String description;
	private final String returnDescription; 
	private final List<Parameter> parameters;

	private MethodDeclaration() {
		// Delegates with a null name and description and an empty parameter list.
		this (null, null, Collections.emptyList());
	}

	public MethodDeclaration (String name, String description, List<Parameter> parameters) {
		this.name = name;		
		this.description = description;
		// not implemented: return description
		this.returnDescription = null;
		// The caller's list is stored as passed, without copying.
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public String getReturnDescription() {
		return returnDescription;
	}

	public String getDescription() {
		return description;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

}
