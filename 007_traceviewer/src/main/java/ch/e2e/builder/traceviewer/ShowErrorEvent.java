package ch.e2e.builder.traceviewer;

import java.util.EventObject;

/**
 * Asks the Trace Analyzer module to show a message as an error.
 */
public class ShowErrorEvent extends EventObject {

  private final String message;

  public ShowErrorEvent(Object source, String message) {
    super(source);
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
