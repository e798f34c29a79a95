package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Ein Testfall. Seine Kinder sind zuerst die eigenen Knoten (die Protokolle), danach die Knoten des geladenen Traces.
 */
public abstract class Testcase extends TestcaseContainer {
    private UmlTree umlTree;
    private String description;

    public Testcase(String name, int type) {
        super(name, type);
    }

    /**
     * Lädt den Trace des letzten Laufs aus dem Trace-Ordner.
     *
     * @return true wenn ein Trace geladen wurde
     */
    public abstract boolean loadUmlTreeFromDisk();

    public abstract File getTraceFolder();

    public abstract LogFile getRequestLog();

    public abstract LogFile getResponseLog();

    protected abstract AbstractResponseParser getResponseParser();

    public UmlTree getUmlTree() {
        return umlTree;
    }

    /**
     * Setzt den Trace; sein Besitzer wird dieser Testfall.
     */
    protected void setUmlTree(UmlTree umlTree) {
        this.umlTree = umlTree;
        if (umlTree != null) {
            umlTree.setOwner(this);
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return Zip mit einem Dokument je beobachtetem Wert (Eintrag {@link ch.e2e.builder.trace.testcase.uml.Data#getValue()})
     */
    public File getIOFile() {
        return new File(getTraceFolder(), "io.zip");
    }

    /**
     * Schreibt die Werte der <code>data</code>-Elemente (mit Attribut <code>value</code>) des Traces in die IO-Datei, je als Dokument
     * <code>&lt;watch&gt;Wert&lt;/watch&gt;</code>.
     */
    protected void writeIOFile(Document response) throws IOException, TransformerException {
        NodeList data = response.getElementsByTagNameNS("*", "data");
        if (data.getLength() > 0) {
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(getIOFile()))) {
                for (int i = 0; i < data.getLength(); i++) {
                    Element element = (Element) data.item(i);
                    if (!element.hasAttribute("value")) {
                        continue;
                    }
                    Document watch = DomUtilities.newDocument("watch");
                    for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            watch.getDocumentElement().appendChild(watch.importNode(n, true));
                        }
                    }
                    zip.putNextEntry(new ZipEntry(element.getAttribute("value")));
                    DomUtilities.serialize(zip, watch, false, false);
                    zip.closeEntry();
                }
            }
        }
    }

    /**
     * Nimmt die vorhandenen Protokolle unter die Kinder auf.
     */
    protected void addLogs() {
        for (LogFile log : new LogFile[] {getRequestLog(), getResponseLog()}) {
            if (log.getLogFile().exists()) {
                add(log);
            }
        }
    }

    @Override
    public boolean isLeaf() {
        return false;
    }

    @Override
    public Object getChild(int index) {
        int count = super.getChildCount();
        return index < count ? super.getChild(index) : umlTree.getChild(index - count);
    }

    @Override
    public int getChildCount() {
        return super.getChildCount() + (umlTree == null ? 0 : umlTree.getChildCount());
    }
}
