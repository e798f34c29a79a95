/*
 * XSLT-based error that also records a line and column. Both are written to its DOM element and
 * read back through ErrorHelper. The fatal and warning variants extend it.
 */
package ch.e2e.builder.compiler.error;

import ch.e2e.builder.base.error.AbstractXSLTError;
import ch.e2e.builder.base.error.ErrorHelper;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EALError extends AbstractXSLTError {

  /**
   * Type code that getTypeCode returns for this class and both of its subclasses.
   */
  public static String ERROR_EAL = "error.eal";
  private Integer      line;
  private Integer      column;

  public EALError(String code, Map<String, String> parameter, String location, Integer line, Integer column) {
    // With no original location given, the empty string is passed on.
    this(code, parameter, location, "", line, column);
  }

  public EALError(String code, Map<String, String> parameter, String location, String originalLocation, Integer line, Integer column) {
    super(code, parameter, location, originalLocation);
    this.line = line;
    this.column = column;
  }

  public EALError(Element errorElement) {
    super(errorElement);
    this.line = ErrorHelper.readLine(errorElement);
    this.column = ErrorHelper.readColumn(errorElement);
  }

  public Integer getLine() {
    return line;
  }

  public Integer getColumn() {
    return column;
  }

  public int getType() {
    return ErrorTypes.EAL_ERROR;
  }

  public String getTypeCode() {
    return ERROR_EAL;
  }

  @Override
  public Map<String, String> getTypeParameter() {
    Map<String, String> parameter = super.getTypeParameter();
    // Adds line and column to the superclass parameters; string concatenation turns a null line or
    // column into the text "null".
    parameter.put("line", line + "");
    parameter.put("column", column + "");
    return parameter;
  }

  @Override
  public Element toNode(Document parent) {
    // The superclass builds the element first and line and column are appended after, matching
    // what the element constructor reads back.
    Element errorElement = super.toNode(parent);
    ErrorHelper.appendLine(errorElement, line);
    ErrorHelper.appendColumn(errorElement, column);
    return errorElement;
  }

}
