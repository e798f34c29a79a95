/*
 * Exposes a key of type T for the implementing object.
 */
package ch.e2e.builder.compiler.uml;

public interface Keyable<T> {
	T getKey();
}
