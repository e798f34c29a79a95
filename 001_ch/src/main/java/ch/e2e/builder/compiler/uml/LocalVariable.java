package ch.e2e.builder.compiler.uml;

/**
 * For an array, type holds the element type. For an Integer array, getTypeClass gives the Array
 * base type and getArrayElementType gives Integer.
 */
public class LocalVariable implements TypedElement {
	private String name;
	private BridgeClass type;
	private boolean isArray;
	private Helpers helpers;
	

	/**
	 * Construct a LocalVariable from a name, a type and an array flag.
	 * @param name variable name
	 * @param type element type
	 * @param isArray whether the variable is an array
	 * @param helpers Helpers
	 */
	public LocalVariable(String name, BridgeClass type, boolean isArray, Helpers helpers) {
		this.name = name;
		this.type = type;
		this.isArray = isArray;
		this.helpers = helpers;
	}

	/**
	 * Construct a LocalVariable from a TypedElement.
	 * @param name variable name
	 * @param type TypedElement providing type and array flag
	 */
	public LocalVariable(String name, TypedElement type) {
		this.name = name;
		this.isArray = type.isArray();
		// Helpers are copied only from these three kinds. For any other source they stay null, and
		// getTypeClass then fails on an array variable.
		if (type instanceof LocalVariable)
			this.helpers = ((LocalVariable) type).helpers;
		else if (type instanceof UmlElement)
			this.helpers = ((UmlElement) type).getHelpers();
		else if (type instanceof ActionParameter)
			this.helpers = ((ActionParameter) type).getHelpers();
		try {
			this.type = isArray ? type.getArrayElementType() : type.getTypeClass();
		} catch (ArrayAccessException ex) {
			// not expected, getArrayElementType is only called for arrays
			throw new IllegalStateException(ex);
		}
	}

	@Override
	public BridgeClass getTypeClass() {
		return isArray() ? helpers.getElementHelper().findType(ElementHelper.BASETYPES_ARRAY) : this.type;
	}

	@Override
	public void setTypeClass(BridgeClass type) {
		// For an array this replaces the element type, not the array type.
		this.type = type;
	}

	@Override
	public BridgeClass getArrayElementType() throws ArrayAccessException {
		if(!isArray())
			throw new ArrayAccessException();
		
		return this.type;
	}

	@Override
	public String getSignature() {
		// The type signature is appended directly after the name. An untyped array reads as "x :
		// [no type][]".
		String signature = getName() + (type == null ? " : [no type]" : type.getSignature());
		return isArray() ? signature + "[]" : signature;
	}

	@Override
	public boolean isArray() {
		return this.isArray;
	}
	
	@Override
	public String getName() {
		return this.name;
	}
}
