package ch.e2e.builder.base.error;

/** Marks a {@link BuilderError} as fatal error
 *
 */
public interface BuilderFatalError extends BuilderError {
}
