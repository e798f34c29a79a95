/*
 * Unchecked exception that carries only a message and no cause.
 */
package ch.e2e.builder.compiler.uml;

public class UnsupportedBaseclassException extends RuntimeException {
   public UnsupportedBaseclassException(String message) {
      super(message);
   }
}
