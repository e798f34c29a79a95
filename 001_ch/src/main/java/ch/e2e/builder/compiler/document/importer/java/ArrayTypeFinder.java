package ch.e2e.builder.compiler.document.importer.java;

public interface ArrayTypeFinder extends TypeFinder{

    /**
     * Used by the importer to determine datatype for an array element type
     * @param classloader which may be usded to retrive the Class object
     * @param element which is a pseudo array (for example a list)
     * @return which is the array element type
     */
    Class<?> findDataType(ImportClassLoader classloader, Completable element);
}
