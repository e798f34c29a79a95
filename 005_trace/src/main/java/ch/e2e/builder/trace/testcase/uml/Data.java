package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Ein beobachteter Wert; der Inhalt liegt als Eintrag {@link #getValue()} in der IO-Datei des Testfalls.
 */
public class Data extends UmlObject {
    private String value;

    public Data(Element element, File documentFolder) {
        super(element, documentFolder);
        value = element.getAttribute("value");
    }

    public Data(Element element, TraceContainer container) {
        super(element, container);
        value = element.getAttribute("value");
    }

    /**
     * Der Inhalt ist ein Wert, keine Knoten.
     */
    @Override
    protected void addChild(Element element, File documentFolder) {
    }

    @Override
    protected void addChild(Element element, TraceContainer container) {
    }

    /**
     * @return Name des Eintrags in der IO-Datei
     */
    public String getValue() {
        return value;
    }

    @Override
    public int internalGetType() {
        return 10004;
    }
}
