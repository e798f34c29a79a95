package ch.e2e.builder.compiler.document.importer.java;

public class DefaultMapTypesFinder implements MapTypesFinder {

    /**
     * Does not provide element or key types
     * @param classloader which may be usded to retrive the Class object
     * @param element which is a pseudo map ( for example a dictionary)
     * @return null
     */
    public MapEntry findDataType(ImportClassLoader classloader, Completable element) {
        return null;
    }

    /**
     *
     * @return true;
     */
    public boolean ignore() {
        return true;
    }

    /**
     *  Is ignored since this finder is not parsing data
     * @return true
     */
    public boolean ignoreAll() {
        return true;
    }
}
