package ch.e2e.builder.compiler.document.importer.java;

public interface ElementParent {

    /**
     * @param element is a class in the pool of this parser
     * @return the key of element
     */
    String getKey(Completable element);
}
