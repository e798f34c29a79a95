package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Wurzel eines Traces (das Hauptdiagramm); seine Kinder hängen im Baum unter dem Testfall.
 */
public class UmlTree extends UmlObject implements UmlObjectWithDiagram {
    /** Datei des Hauptdiagramms im Trace-Ordner. */
    public static final String MAIN_DIAGRAM = "main.activity.xml";
    private TreeObject owner;

    /**
     * Liest das Hauptdiagramm <code>main.activity.xml</code> des Trace-Ordners.
     */
    public UmlTree(File traceFolder) throws IOException, ParserConfigurationException, SAXException {
        this(DomUtilities.parse(new File(traceFolder, MAIN_DIAGRAM), false, false, true).getDocumentElement(), traceFolder);
    }

    public UmlTree(Element trace, File traceFolder) {
        super(trace, traceFolder);
    }

    public UmlTree(Element trace, TraceContainer container) {
        super(trace, container);
    }

    /**
     * Legt die Elemente der Antwort im Container ab: Zustandsübergänge tun das selbst, unter ihrem Oberzustand;
     * deren Knoten gehören dann zum Diagramm dieses Zustands.
     */
    @Override
    protected void addChild(Element element, TraceContainer container) {
        UmlObject child = UmlObjectFactory.createUmlObject(element, container);
        if (!(child instanceof StateTransition)) {
            container.addElement(null, element);
            addChild(child);
        } else if (((StateTransition) child).getParentState() == null) {
            addChild(child);
        }
    }

    public TreeObject getOwner() {
        return owner;
    }

    public void setOwner(TreeObject owner) {
        this.owner = owner;
    }

    @Override
    public TreeObject getTreeParent() {
        return owner;
    }

    public boolean hasTraceError() {
        return getTraceError() != null;
    }

    public TraceError getTraceError() {
        return getFirstChild(TraceError.class);
    }

    @Override
    public boolean hasDiagram() {
        return true;
    }

    @Override
    public int internalGetType() {
        return 10001;
    }
}
