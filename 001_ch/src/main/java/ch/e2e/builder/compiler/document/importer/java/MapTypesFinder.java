package ch.e2e.builder.compiler.document.importer.java;

/**
 * Finds key and value types of a map whose signature does not tell them.
 */
public interface MapTypesFinder {

    /**
     * @return the map entry of the element, or null when none was found
     */
    MapEntry findDataType(ImportClassLoader classloader, Completable element);

    /**
     * @return true if the element's map is to be imported as base type
     */
    boolean ignore();

    /**
     * @return true if all maps without types are to be imported as base type
     */
    boolean ignoreAll();
}
