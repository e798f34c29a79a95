package ch.e2e.builder.traceviewer;

import java.util.EventObject;

/**
 * Asks the Trace Analyzer module to show a message in the status bar.
 */
public class ShowStatusEvent extends EventObject {

  private final String message;

  public ShowStatusEvent(Object source, String message) {
    super(source);
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
