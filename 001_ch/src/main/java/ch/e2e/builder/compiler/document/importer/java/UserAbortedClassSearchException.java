package ch.e2e.builder.compiler.document.importer.java;

/**
 * Exception that is thrown if the invocation of the class finder methods are
 * aborted by the user.
 *
 */
@SuppressWarnings("serial")
public class UserAbortedClassSearchException extends ClassNotFoundException {

  private String classname;


  /**
   * Creates the exception.
   */
  public UserAbortedClassSearchException(final String classname) {
    super("user.aborted.class.search.exception.message");

    this.classname = classname;
  }


  /**
   * Returns the currently handled class.
   *
   *          the class that was aborted
   */
  public String getClassname() {
    return classname;
  }
}
