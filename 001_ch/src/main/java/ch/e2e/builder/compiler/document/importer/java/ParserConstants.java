package ch.e2e.builder.compiler.document.importer.java;

/**
 * Constants of the class-file parser.
 */
public interface ParserConstants {
}
