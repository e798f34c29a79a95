/*
 * Holds a constraint's name and an untyped specification object, both set once in the constructor.
 */
package ch.e2e.builder.compiler.uml;

public class BridgeConstraint {

	private String name;
	private Object specification;

	public BridgeConstraint(String name, Object specification) {
		this.name = name;
		this.specification = specification;
	}

	public String getName() {
		return name;
	}

	public Object getSpecification() {
		return specification;
	}

}
