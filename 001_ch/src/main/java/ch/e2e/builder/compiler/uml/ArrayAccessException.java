package ch.e2e.builder.compiler.uml;

/**
 * Exception which is thrown, when an non-array is accessed as being an array.<br>
 * The Exception tells, that the function in question cant be used on the the
 * element, as its not an array.
 * 
 */
public class ArrayAccessException extends Exception {
}
