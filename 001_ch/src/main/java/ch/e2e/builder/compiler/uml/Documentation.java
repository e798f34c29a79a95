package ch.e2e.builder.compiler.uml;

/**
 * Element beschreibt die Dokumentation eines {@link UmlElement}s.
 *
 * @see UmlElement
 */
public class Documentation extends Field {

    public Documentation(final String defaultName,
                final boolean required,
                final boolean mustChange) {
        super(defaultName, required, mustChange);
    }

}
