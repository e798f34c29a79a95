package ch.e2e.builder.trace.testcase.response;

import ch.e2e.builder.trace.testcase.uml.ParentState;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Sammelt beim Aufbau der UML-Knoten aus einer Antwort die Elemente jedes Diagramms und schreibt sie als
 * Diagrammdateien in den Trace-Ordner: das Hauptdiagramm und je zusammengesetztem Zustand
 * <code>&lt;Zustandsdatei&gt;.xml</code>.
 */
public class TraceContainer {
    private final File traceFolder;
    private final String mainDiagram;
    private final Map<String, List<Element>> diagrams = new LinkedHashMap<>();

    /**
     * @param traceFolder Ordner der Diagrammdateien
     * @param mainDiagram Dateiname des Hauptdiagramms
     */
    public TraceContainer(File traceFolder, String mainDiagram) {
        this.traceFolder = traceFolder;
        this.mainDiagram = mainDiagram;
        diagrams.put(null, new ArrayList<>());
    }

    /**
     * @param parent Oberzustand des Elements, null für das Hauptdiagramm
     */
    public void addElement(ParentState parent, Element element) {
        diagrams.computeIfAbsent(parent == null ? null : parent.getFilename(), k -> new ArrayList<>()).add(element);
    }

    /**
     * Schreibt die Diagramme; ihr Wurzelelement <code>umlTree</code> wird beim Laden wieder zum {@link
     * ch.e2e.builder.trace.testcase.uml.UmlTree}.
     */
    public void write() throws IOException, TransformerException {
        traceFolder.mkdirs();
        for (Map.Entry<String, List<Element>> diagram : diagrams.entrySet()) {
            Document document = DomUtilities.newDocument("umlTree");
            for (Element element : diagram.getValue()) {
                document.getDocumentElement().appendChild(document.importNode(element, true));
            }
            String name = diagram.getKey() == null ? mainDiagram : diagram.getKey() + ".xml";
            DomUtilities.serialize(new File(traceFolder, name), document, false);
        }
    }
}
