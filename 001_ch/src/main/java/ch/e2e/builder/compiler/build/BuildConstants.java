package ch.e2e.builder.compiler.build;

/**
 * Constants shared by the build actions.
 */
public interface BuildConstants {
}
