package ch.e2e.builder.compiler.uml;

/**
 * Exception, which gets thrown, if a supplier service hasn't been found in a attribute definition.
 * 
 */
public class ServiceNotFoundException extends Exception {
	
	private UmlElement supplier;
	
	public ServiceNotFoundException(UmlElement supplier) {
		this.supplier = supplier;
	}

	public UmlElement getSupplier() {
		return supplier;
	}
}
