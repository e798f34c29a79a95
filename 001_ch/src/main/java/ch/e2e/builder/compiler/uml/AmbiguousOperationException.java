package ch.e2e.builder.compiler.uml;

/**
 * Signals that a MnemonicCode, which might either be an action or operation,
 * refers to an operation rather than an action, but with more than one
 * suitable operation.
 */
public class AmbiguousOperationException extends Exception {

  /**
   * The name of the operation that was ambiguous
   */
  private final String operationName;

  /**
   * The number of actions found for the given operation name
   */
  private final int numberOfActions;

  /**
   * Construct a new Exception that signals that a mnemonic code refers to an
   * operation, but for which several operations exist, so a more specific form
   * of invocation should be used.
   * 
   * @param operationName
   *          The name of the operation referred to
   * @param numberOfActions
   *          The number of actions with this name found in the model
   */
  public AmbiguousOperationException(String operationName, int numberOfActions) {
    this.operationName = operationName;
    this.numberOfActions = numberOfActions;
  }

  public String getOperationName() {
    return this.operationName;
  }

  public int getNumberOfActions() {
    return this.numberOfActions;
  }

}
