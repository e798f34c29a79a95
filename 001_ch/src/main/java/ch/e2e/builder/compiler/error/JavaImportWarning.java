/*
 * Import warning for a Java class that could not be imported, carrying the class name as its
 * single "classname" parameter.
 */
package ch.e2e.builder.compiler.error;

import java.util.HashMap;

public class JavaImportWarning extends ImportWarning {

  public JavaImportWarning(String classname) {
    super(ErrorCodes.IMPORT_WARNING_JAVA_COULD_NOT_IMPORT_CLASS);
    HashMap<String, String> parameter = new HashMap<>();
    parameter.put("classname", classname);
    setParameter(parameter);
  }

}
