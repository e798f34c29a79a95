package ch.e2e.builder.trace.testcase.uml;

/**
 * Ein Knoten, der ein eigenes Diagramm besitzt.
 */
public interface UmlObjectWithDiagram {
    boolean hasDiagram();
}
