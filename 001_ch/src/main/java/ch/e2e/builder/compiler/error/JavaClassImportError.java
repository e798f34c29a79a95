/*
 * Import error for a Java class that could not be imported, carrying the class name as its single
 * "classname" parameter.
 */
package ch.e2e.builder.compiler.error;

import java.util.HashMap;

public class JavaClassImportError extends ImportError {

  public JavaClassImportError(String classname) {
    super(ErrorCodes.IMPORT_ERROR_JAVA_COULD_NOT_IMPORT_CLASS);
    HashMap<String, String> parameter = new HashMap<>();
    parameter.put("classname", classname);
    setParameter(parameter);
  }

}
