/*
 * Implemented by variables that combine an incoming default value with the one they store.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

public interface JavaVariable {

    void mergeDefaultValue(String value);

}
