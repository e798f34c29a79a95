package ch.e2e.builder.base.error;

/** Marks a {@link BuilderError} as warning
 *
 */
public interface BuilderWarning extends BuilderError {
}
