package ch.e2e.builder.trace.testcase;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Vorlage eines Testfall-Ordners (Datei <code>template.xml</code>). Die Unterklasse liest ihre Angaben in
 * {@link #initialize(Element)}, das im Konstruktor läuft: ihre Felder dürfen keine Initialisierer haben.
 */
public abstract class TestcaseTemplate {
    protected String location;
    protected String service;
    protected String operation;
    protected String fullQualifiedName;

    /**
     * Liest die Vorlage aus einer Datei.
     *
     * @throws UncheckedIOException wenn die Datei nicht gelesen werden kann
     */
    public TestcaseTemplate(File templateFile) {
        try {
            initialize(DomUtilities.parse(templateFile, false, false, true).getDocumentElement());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ParserConfigurationException | SAXException e) {
            throw new UncheckedIOException(new IOException(templateFile + ": " + e.getMessage(), e));
        }
    }

    public TestcaseTemplate(Element template) {
        initialize(template);
    }

    protected abstract void initialize(Element template);

    /**
     * @return Typ der Testfall-Ordner dieser Vorlage
     */
    public abstract int getTestcaseFolderType();

    public String getLocation() {
        return location;
    }

    public String getService() {
        return service;
    }

    public String getOperation() {
        return operation;
    }

    public String getFullQualifiedName() {
        return fullQualifiedName;
    }

    /**
     * @return Wert des Attributs oder null, wenn e null ist oder das Attribut fehlt
     */
    protected String getAttribute(Element e, String name) {
        return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
    }

    /**
     * Schreibt element als Vorlagendatei.
     */
    public void write(File file, Element element) throws IOException, TransformerException {
        DomUtilities.serialize(file, element, true);
    }
}
