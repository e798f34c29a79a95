/*
 * Declares an empty interface with no constants or methods.
 */
package ch.e2e.builder.compiler.document;

public interface JsonDocument {

}
