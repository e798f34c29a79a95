/*
 * Import warning for a Java operation that could not be imported, carrying the operation as its
 * single "operation" parameter.
 */
package ch.e2e.builder.compiler.error;

import java.util.HashMap;

public class JavaOperationImportWarning extends ImportWarning {

  public JavaOperationImportWarning(String operation) {
    super(ErrorCodes.IMPORT_WARNING_JAVA_COULD_NOT_IMPORT_OPERATION);
    HashMap<String, String> parameter = new HashMap<>();
    parameter.put("operation", operation);
    setParameter(parameter);
  }

}
