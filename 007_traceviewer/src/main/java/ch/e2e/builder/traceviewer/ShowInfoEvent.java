package ch.e2e.builder.traceviewer;

import java.util.EventObject;

/**
 * Asks the Trace Analyzer module to show a message as an information.
 */
public class ShowInfoEvent extends EventObject {

  private final String message;

  public ShowInfoEvent(Object source, String message) {
    super(source);
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
