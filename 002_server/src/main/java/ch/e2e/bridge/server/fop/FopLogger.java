package ch.e2e.bridge.server.fop;

import ch.e2e.bridge.server.AbstractLogger;

/**
 * The logger of FOP AddOns
 */
final class FopLogger extends AbstractLogger {

  /**
   * The singleton instance
   */
  private static final FopLogger INSTANCE = new FopLogger();
  
  /**
   * Accesses the logger instance
   * 
   * @return The logger instance
   */
  static FopLogger getInstance(){
    return INSTANCE;
  }

}
