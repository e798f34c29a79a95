package ch.e2e.builder.compiler.document.importer.java;

/**
 * Tells whether classes that are searched for are to be ignored.
 *
 */
public interface TypeFinder {

  /**
   * retruns whether the class was found to be ignored or not.
   *
   *          the ignore flag
   */
  boolean ignore();

  /**
   * retruns whether all should be ignored.
   *
   *          the ignore all flag
   */
  boolean ignoreAll();
}
