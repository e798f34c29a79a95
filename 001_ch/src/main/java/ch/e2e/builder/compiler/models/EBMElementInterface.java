package ch.e2e.builder.compiler.models;

/**
 * An element of the E2E Bridge Base and Profile models.
 */
public interface EBMElementInterface {

    /**
     * @return the owning element, null for the root
     */
    Object getParent();
}
