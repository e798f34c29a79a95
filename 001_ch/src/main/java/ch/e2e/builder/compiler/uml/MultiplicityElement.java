package ch.e2e.builder.compiler.uml;

/**
 * This interface marks an element as having a multiplicity.
 */
public interface MultiplicityElement 
{
	/**
	 * Returns the multiplicity of the model element.
	 * 
	 * @return The <code>Multiplicity</code> of the element.
	 */
	public Multiplicity getMultiplicity();
	
	/**
	 * Sets the multiplicity of the element.
	 * 
	 * @param multiplicity The new multiplicity.
	 */	
	public void setMultiplicity(Multiplicity multiplicity);
}
