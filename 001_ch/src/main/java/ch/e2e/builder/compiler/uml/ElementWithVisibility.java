/*
 * Declares a string getter and setter for an element's visibility, plus four named constants
 * holding the usual visibility words.
 */
package ch.e2e.builder.compiler.uml;

public interface ElementWithVisibility {
	public static final String PUBLIC 		= "public";
	public static final String PROTECTED 	= "protected";
	public static final String PACKAGE 		= "package";
	public static final String PRIVATE 		= "private";
	
	public abstract void setVisibility(String visibility);
	public abstract String getVisibility();
}
