/*
 * Declares one accessor returning an object's reference of type T.
 */
package ch.e2e.builder.compiler.uml;

public interface Referenceable<T> {

	public T getReference();
}
