/*
 * Numeric type identifiers returned by getType in the compiler error classes. The interface
 * extends the base ErrorTypes interface, so both sets are reachable through this one name.
 */
package ch.e2e.builder.compiler.error;

public interface ErrorTypes extends ch.e2e.builder.base.error.ErrorTypes {

  /**
   * Values start at 1001 and mostly come in error, fatal error and warning groups per family; 1007
   * and 1018 are not assigned here.
   */
  public static final int CONFIGURATION_ERROR         = 1001;
  public static final int CONFIGURATION_FATAL_ERROR   = 1002;
  public static final int CONFIGURATION_WARNING       = 1003;
  public static final int DEFAULT_COMPILER_ERROR      = 1004;
  public static final int DEFAULT_COMPILER_WARNING    = 1005;
  public static final int DEPLOY_ERROR                = 1006;
  public static final int IMPORT_WARNING              = 1008;
  public static final int IMPORT_ERROR                = 1009;
  public static final int IMPORT_FATAL_ERROR          = 1010;
  public static final int JAVA_COMPILE_ERROR          = 1011;
  public static final int REPOSITORY_ERROR            = 1012;
  public static final int LIBRARY_ERROR               = 1013;
  public static final int EAL_ERROR                   = 1014;
  public static final int EAL_FATAL_ERROR             = 1015;
  public static final int EAL_WARNING                = 1016;
  public static final int JSON_ERROR                  = 1017;

  public static final int JSON_WARNING              = 1019;
  public static final int TASK_ERROR                = 1020;
  public static final int TASK_FATAL_ERROR          = 1021;
  public static final int TASK_WARNING              = 1022;

  /**
   * Returned by ModelError, ModelFatalError and ModelWarning in turn.
   */
  public static final int MODEL_ERROR = 1023;
  public static final int MODEL_FATAL_ERROR = 1024;
  public static final int MODEL_WARNING = 1025;
}
