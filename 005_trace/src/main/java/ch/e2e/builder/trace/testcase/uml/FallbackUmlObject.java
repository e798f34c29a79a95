/*
 * Plain node that adds nothing to UmlObject: its name, file, child handling and default type
 * constant are all inherited.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Knoten für Trace-Elemente ohne eigene Klasse.
 */
public class FallbackUmlObject extends UmlObject {
    public FallbackUmlObject(Element element, File documentFolder) {
        super(element, documentFolder);
    }

    public FallbackUmlObject(Element element, TraceContainer container) {
        super(element, container);
    }
}
