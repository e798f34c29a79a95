/*
 * Holds translation keys and placeholder names for the tree menu executers. The keys go to
 * getTranslation on the module or the TraceViewer, and the PLACEHOLDER_ values name what
 * StringTools.replaceProperty fills in. DeleteTraceExecuter implements this interface and
 * RenameWsdlExecuter refers to it by name. The other executers here spell the same strings as
 * literals, so a changed key must be changed there too.
 */
package ch.e2e.builder.traceviewer.tree.menu;

public interface StringConstants {

  /**
   * Key endings that start with a dot; appending one to a bare word gives a dotted key, e.g. COPY
   * + _NAME_MESSAGE is "copy.name.message".
   */
  public static final String _ERROR_EXISTS_INTERNALTITLE = ".error.exists.internaltitle";
  public static final String _ERROR_EXISTS_MESSAGE = ".error.exists.message";
  public static final String _ERROR_EXISTS_SUBTITLE = ".error.exists.subtitle";
  public static final String _ERROR_EXISTS_TITLE = ".error.exists.title";
  public static final String _NAME_INTERNALTITLE = ".name.internaltitle";
  public static final String _NAME_MESSAGE = ".name.message";
  public static final String _NAME_SUBTITLE = ".name.subtitle";
  public static final String _NAME_TITLE = ".name.title";

  /**
   * Bare action words without dots.
   */
  public static final String COPY = "copy";
  public static final String CREATE = "create";
  public static final String EXPORT = "export";

  /**
   * Keys for the delete and clear questions on asynchronous folders; the executers that show these
   * questions use the same strings as literals.
   */
  public static final String ASYNC_FOLDER_DELETE_QUESTION_MESSAGE = "async.folder.delete.question.message";
  public static final String ASYNC_FOLDER_DELETE_QUESTION_SUBTITLE = "async.folder.delete.question.subtitle";
  public static final String ASYNC_FOLDER_DELETE_QUESTION_TITLE = "async.folder.delete.question.title";
  public static final String ASYNC_TESTCASE_FOLDER_CLEAR_QUESTION_MESSAGE = "async.testcase.folder.clear.question.message";
  public static final String ASYNC_TESTCASE_FOLDER_CLEAR_QUESTION_SUBTITLE = "async.testcase.folder.clear.question.subtitle";
  public static final String ASYNC_TESTCASE_FOLDER_CLEAR_QUESTION_TITLE = "async.testcase.folder.clear.question.title";

  /**
   * Placeholder names, not keys: replaceProperty swaps them for a folder, testcase or WSDL name
   * inside an already translated text.
   */
  public static final String PLACEHOLDER_CLASS = "class";
  public static final String PLACEHOLDER_ASYNC = "async";
  public static final String PLACEHOLDER_TESTCASE = "testcase";
  public static final String PLACEHOLDER_WSDL = "wsdl";

  public static final String RENAME = "rename";

  /**
   * TESTCASE_ already ends in a dot, so appending one of the dot-led endings above would give a
   * double dot, e.g. "testcase..name.message".
   */
  public static final String TESTCASE_ = "testcase.";
  public static final String TESTCASE_DELETE_QUESTION_MESSAGE = "testcase.delete.question.message";
  public static final String TESTCASE_DELETE_QUESTION_SUBTITLE = "testcase.delete.question.subtitle";
  public static final String TESTCASE_DELETE_QUESTION_TITLE = "testcase.delete.question.title";

  public static final String WSDL_DELETE_QUESTION_MESSAGE = "wsdl.delete.question.message";
  public static final String WSDL_DELETE_QUESTION_SUBTITLE = "wsdl.delete.question.subtitle";
  public static final String WSDL_DELETE_QUESTION_TITLE = "wsdl.delete.question.title";
  /**
   * Key of the input pattern for the rename dialog; its translated text is handed to
   * E2EBuilderInputDialog.getInput.
   */
  public static final String WSDL_INPUT_PATTERN = "wsdl.input.pattern";
  /**
   * Rename error keys; the exists variants are the ones shown when the new name is already taken
   * in the parent.
   */
  public static final String WSDL_RENAME_ERROR_INTERNALTITLE = "wsdl.rename.error.internaltitle";
  public static final String WSDL_RENAME_ERROR_MESSAGE = "wsdl.rename.error.message";
  public static final String WSDL_RENAME_ERROR_SUBTITLE = "wsdl.rename.error.subtitle";
  public static final String WSDL_RENAME_ERROR_EXISTS_INTERNALTITLE = "wsdl.rename.error.exists.internaltitle";
  public static final String WSDL_RENAME_ERROR_EXISTS_MESSAGE = "wsdl.rename.error.exists.message";
  public static final String WSDL_RENAME_ERROR_EXISTS_SUBTITLE = "wsdl.rename.error.exists.subtitle";
  public static final String WSDL_RENAME_ERROR_EXISTS_TITLE = "wsdl.rename.error.exists.title";
  public static final String WSDL_RENAME_NAME_INTERNALTITLE = "wsdl.rename.name.internaltitle";
  public static final String WSDL_RENAME_NAME_MESSAGE = "wsdl.rename.name.message";
  public static final String WSDL_RENAME_NAME_SUBTITLE = "wsdl.rename.name.subtitle";
  public static final String WSDL_RENAME_NAME_TITLE = "wsdl.rename.name.title";

}
