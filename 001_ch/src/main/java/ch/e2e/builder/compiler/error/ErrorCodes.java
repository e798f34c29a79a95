/*
 * String codes passed as the code when builder errors and warnings are created.
 * JavaClassImportError, JavaImportWarning and JavaOperationImportWarning take their codes from
 * here.
 */
package ch.e2e.builder.compiler.error;

public class ErrorCodes {

  /**
   * The prefixes here are not uniform: some start with "error." or "warning." and some have none,
   * so match on the constants rather than on a prefix.
   */
  public static final String BACKEND_SERVICE_NOT_FOUND_IN_DEPLOYMENT  = "error.backend.service.not.found.in.deployment";
  public static final String CONFIGURATION_REMOVED_DURING_UPDATE      = "configuration.removed.during.update";
  public static final String DUPLICATE_UI_RESOURCE                    = "warning.repository.duplicate.ui.resource";
  public static final String JARFILE_TO_DEPLOY_NOT_FOUND              = "error.jarfile.to.deploy.not.found";
  public static final String JAVA_RESOURCE_TO_DEPLOY_NOT_FOUND        = "error.java.resource.to.deploy.not.found";
  public static final String LIBRARY_NAME_DOES_NOT_MATCH_FILENAME     = "library.name.does.not.match.filename";
  public static final String LIBRARY_IMPORT_TYPE_NOT_FOUND            = "library.import.type.not.found";
  public static final String PROXY_SERVICE_NOT_FOUND_IN_DEPLOYMENT    = "error.proxy.service.not.found.in.deployment";
  public static final String RESOURCE_TO_DEPLOY_NOT_FOUND             = "error.resource.to.deploy.not.found";
  public static final String XSLT_ARCHIVE_TO_DEPLOY_NOT_FOUND         = "error.xslt.archive.to.deploy.not.found";
  public static final String XSLT_SCRIPT_TO_DEPLOY_NOT_FOUND          = "error.xslt.script.to.deploy.not.found";
  public static final String XSLT_ERROR_MISSING_INCLUDE               = "xslt.error.missing.include";

  /**
   * Import error code that JavaClassImportError pairs with a "classname" parameter.
   */
  public static final String IMPORT_ERROR_JAVA_COULD_NOT_IMPORT_CLASS = "java.import.error.could.not.import.class";

  /**
   * JavaOperationImportWarning pairs the first of these codes with an "operation" parameter, and
   * JavaImportWarning pairs the second with "classname".
   */
  public static final String IMPORT_WARNING_JAVA_COULD_NOT_IMPORT_OPERATION = "java.import.warning.could.not.import.operation";
  public static final String IMPORT_WARNING_JAVA_COULD_NOT_IMPORT_CLASS     = "java.import.warning.could.not.import.class";

}
