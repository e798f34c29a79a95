package ch.e2e.builder.compiler.document.importer.java;

public class DefaultArrayTypeFinder implements ArrayTypeFinder {


    /**
     * Does not provide array element type
     * @param classloader which may be usded to retrive the Class object
     * @param element which is a pseudo array (for example a list)
     * @return null
     */
    public Class findDataType(ImportClassLoader classloader, Completable element) {
        return null;
    }


    /**
     * MUST BE IMPLEMENTED since this finder does not retrieve any data.
     * @return true
     */
    public boolean ignore() {
        return true;
    }

    /**
     * MUST BE IMPLEMENTED since this finder does not retrieve any data.
     * @return true
     */
    public boolean ignoreAll() {
        return true;
    }
}
