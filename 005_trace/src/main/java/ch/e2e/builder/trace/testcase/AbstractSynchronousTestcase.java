/*
 * Holds one synchronous SOAP testcase on disk and builds its SOAP request. The constructor reads
 * description, custom location and trace options from the properties file into fields, and
 * saveProperties writes them back. The request document is parsed lazily, taking the
 * setRequestData text first, then request.xml, then the template's default. createSOAPRequest
 * wraps that document into an envelope and strips or adds the trace header. After a run,
 * setResponse stores the answer and parses the trace into a UML tree, and clearResult removes
 * these results again.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.request.Request;
import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Ein synchroner SOAP-Testfall im Verzeichnis <code>&lt;Ordner&gt;/&lt;Name&gt;</code>: Eigenschaften
 * <code>testcase.properties</code>, Anfrage <code>request.xml</code>, HTTP-Header <code>http.header.properties</code>,
 * Antwort <code>response.xml</code>, Protokolle und Trace-Ordner <code>trace</code> (mit <code>system.info</code>,
 * Diagrammen und IO-Datei).
 */
public abstract class AbstractSynchronousTestcase extends Testcase {
    private static final String SOAP_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    /**
     * Namespace of the trace element that createSOAPRequest strips from the request and writes
     * again into the header.
     */
    private static final String BRIDGE_NS = "http://e2e.ch/bridge";
    private final SynchronousTestcaseTemplate template;
    private final File directory;
    private final File templateFile;
    private final Properties properties;
    private final TraceSettings traceSettings = new TraceSettings();
    private final LogFile requestLog;
    private final LogFile responseLog;
    /**
     * Only used when useCustomLocation is set; see getLocation.
     */
    private String customLocation;
    private boolean useCustomLocation;
    /**
     * The parsed request, cached by getRequest and reset by setRequestData so that the next call
     * parses again.
     */
    private Request request;
    /**
     * Unsaved request text; while it is non-null it wins over request.xml, both when parsing and
     * when saving.
     */
    private String requestData;

    /**
     * @param home Verzeichnis des Operations-Ordners
     */
    public AbstractSynchronousTestcase(String name, SynchronousTestcaseTemplate template, File home) {
        // The base type is 7; getType reports 6 instead once an IO file exists.
        super(name, 7);
        this.template = template;
        // The testcase directory is named after the testcase, while template.xml lies in the
        // operation folder that all of its testcases share.
        directory = new File(home, name);
        templateFile = new File(home, "template.xml");
        properties = new Properties(new File(directory, "testcase.properties"));
        requestLog = new LogFile(this, new File(directory, "request.log"), LogFile.REQUEST_LOG);
        responseLog = new LogFile(this, new File(directory, "response.log"), LogFile.RESPONSE_LOG);
        setDescription(properties.getProperty("description"));
        customLocation = properties.getProperty("location.custom");
        useCustomLocation = properties.getBoolean("location.use.custom", false);
        traceSettings.setEnabled(properties.getBoolean("trace.enabled", false));
        // The trace mode is stored as an integer and mapped back to a TraceLevel; without the key,
        // the mode of Moderate is used.
        traceSettings.setTraceLevel(TraceSettings.TraceLevel.valueOf((int) properties.getInteger("trace.mode", TraceSettings.TraceLevel.Moderate.getMode())));
        traceSettings.setMaxSize((int) properties.getInteger("trace.maxsize", -1));
        // The stored inspection names are added to the settings' list; without the key nothing is
        // added.
        traceSettings.getInspections().addAll(Arrays.asList(properties.getStringArray("inspection", new String[0])));
        // The template's modification time is recorded only the first time a testcase is loaded
        // without it, and isOutdated compares against it later; it reaches the disk only when
        // saveProperties runs.
        if (properties.getProperty("template.modified") == null) {
            properties.setProperty("template.modified", templateFile.lastModified());
        }
        addLogs();
    }

    /**
     * @return die eigene Adresse, wenn sie gewählt ist, sonst die der WSDL
     */
    public String getLocation() {
        // With useCustomLocation set but no custom location stored, the location of the template
        // is still used.
        return useCustomLocation && customLocation != null ? customLocation : template.getLocation();
    }

    public String getSoapAction() {
        return template.getSoapAction();
    }

    public boolean isRPCEncoding() {
        return template.isRPCEncoding();
    }

    public TraceSettings getTraceSettings() {
        return traceSettings;
    }

    @Override
    public File getTraceFolder() {
        return new File(directory, "trace");
    }

    public File getRequestFile() {
        return new File(directory, "request.xml");
    }

    private File getResponseFile() {
        return new File(directory, "response.xml");
    }

    /**
     * @return die Anfrage: die gesetzten Daten, die Datei oder die Vorgabe der Vorlage
     */
    public Request getRequest() throws SAXException, ParserConfigurationException {
        // The parse happens once; later calls return the cached Request until setRequestData
        // resets it.
        if (request == null) {
            try {
                Document document;
                if (requestData != null) {
                    document = DomUtilities.parse(new StringReader(requestData), false, false, true);
                } else if (getRequestFile().exists()) {
                    document = DomUtilities.parse(getRequestFile(), false, false, true);
                } else {
                    // With no text, no file and no template request, the document stays empty,
                    // without a root element.
                    document = DomUtilities.newDocument();
                    if (template.getRequest() != null) {
                        document.appendChild(document.importNode(template.getRequest(), true));
                    }
                }
                request = new Request(document);
            } catch (IOException e) {
                // A read error on request.xml is wrapped, so callers only handle the two declared
                // exceptions.
                throw new SAXException(e);
            }
        }
        return request;
    }

    /**
     * @return das SOAP-Envelope der Anfrage; bei RPC aus den Parametern gebaut. Ist der Trace eingeschaltet, verlangt
     * es ihn im Header mit <code>&lt;bridge:Trace level=".." maxSize=".."/&gt;</code>.
     */
    public Document createSOAPRequest() throws SAXException, ParserConfigurationException {
        // The cached document is never changed here: RPC mode imports copies of its nodes, and the
        // other mode works on a deep clone.
        Document request = getRequest().getDocument();
        Document envelope;
        if (isRPCEncoding()) {
            envelope = DomUtilities.newDocument(SOAP_ENVELOPE_NS, "SOAP-ENV:Envelope");
            Element root = request.getDocumentElement();
            // In RPC mode the request root describes the call instead of holding an envelope; its
            // namespace, prefix and name attributes give the operation element, e.g. prefix ns1
            // and name getQuote give ns1:getQuote.
            Element operation = envelope.createElementNS(root.getAttribute("namespace"), root.getAttribute("prefix") + ':' + root.getAttribute("name"));
            // Only the children of the first Parameter element become the operation's content;
            // without a Parameter element the operation stays empty.
            Node parameters = root.getElementsByTagName("Parameter").item(0);
            for (Node n = parameters == null ? null : parameters.getFirstChild(); n != null; n = n.getNextSibling()) {
                operation.appendChild(envelope.importNode(n, true));
            }
            // The RPC envelope gets only a Body here; a Header is added below only when tracing is
            // on.
            envelope.getDocumentElement().appendChild(envelope.createElementNS(SOAP_ENVELOPE_NS, "SOAP-ENV:Body")).appendChild(operation);
        } else {
            envelope = (Document) request.cloneNode(true);
        }
        // The header is found before the trace element is removed, so an existing header is reused
        // and may stay empty when tracing is off.
        Element header = (Element) envelope.getElementsByTagNameNS(SOAP_ENVELOPE_NS, "Header").item(0);
        // The first trace element found in the request is removed, so a trace element saved with
        // the request does not remain when tracing is off and is not doubled when tracing is on.
        Node trace = envelope.getElementsByTagNameNS(BRIDGE_NS, "Trace").item(0);
        if (trace != null) {
            trace.getParentNode().removeChild(trace);
        }
        if (traceSettings.isEnabled()) {
            if (header == null) {
                Element root = envelope.getDocumentElement();
                // A missing Header is inserted as the envelope's first child, ahead of the Body,
                // as SOAP requires.
                header = (Element) root.insertBefore(envelope.createElementNS(SOAP_ENVELOPE_NS, "SOAP-ENV:Header"), root.getFirstChild());
            }
            Element traceRequest = (Element) header.appendChild(envelope.createElementNS(BRIDGE_NS, "bridge:Trace"));
            // The level attribute holds the TraceLevel's string form, not the integer mode kept in
            // the properties.
            traceRequest.setAttribute("level", traceSettings.getTraceLevel().toString());
            traceRequest.setAttribute("maxSize", String.valueOf(traceSettings.getMaxSize()));
        }
        return envelope;
    }

    /**
     * @param xml der Text der Anfrage, gespeichert mit {@link #saveRequest()}
     */
    public void setRequestData(String xml) {
        // Resetting the cache makes the next getRequest parse this text instead of the file.
        requestData = xml;
        request = null;
    }

    /**
     * Speichert die gesetzten Daten oder die geladene Anfrage.
     */
    public void saveRequest() {
        try {
            // Set text is written unchanged as UTF-8; a parsed request is serialized only when no
            // text is set, and with neither present nothing is written.
            if (requestData != null) {
                Files.write(getRequestFile().toPath(), requestData.getBytes(StandardCharsets.UTF_8));
            } else if (request != null) {
                DomUtilities.serialize(getRequestFile(), request.getDocument(), true);
            }
        } catch (IOException | TransformerException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "saveRequest", e);
        }
    }

    public void saveProperties() {
        // These two values go through setProperty, so a null description or custom location
        // removes its key instead of being stored.
        setProperty("description", getDescription());
        setProperty("location.custom", customLocation);
        properties.setProperty("location.use.custom", useCustomLocation);
        properties.setProperty("trace.enabled", traceSettings.isEnabled());
        properties.setProperty("trace.mode", traceSettings.getTraceLevel().getMode());
        properties.setProperty("trace.maxsize", traceSettings.getMaxSize());
        properties.setProperty("inspection", traceSettings.getInspections().toArray(new String[0]));
        try {
            // A failed write is only logged; the method still returns normally.
            properties.write(false);
        } catch (IOException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "saveProperties", e);
        }
    }

    private void setProperty(String key, String value) {
        if (value == null) {
            properties.removeProperty(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    public void setCustomLocation(String customLocation) {
        this.customLocation = customLocation;
    }

    public String getCustomLocation() {
        return customLocation;
    }

    public void setUseCustomLocation(boolean useCustomLocation) {
        this.useCustomLocation = useCustomLocation;
    }

    /**
     * Löscht das Ergebnis des letzten Laufs: Antwort, Protokolle und Trace.
     */
    public void clearResult() {
        // The results of the file deletes are not checked, so files that are already missing cause
        // no error.
        getResponseFile().delete();
        requestLog.getLogFile().delete();
        responseLog.getLogFile().delete();
        FileUtilities.silentDeleteDirectory(getTraceFolder());
        getChildren().clear();
        setUmlTree(null);
    }

    /**
     * @return die HTTP-Header, die bei jedem Lauf unverändert gesendet werden
     */
    public Properties getHttpHeaders() {
        // Each call creates a new Properties object over the header file.
        return new Properties(new File(directory, "http.header.properties"));
    }

    @Override
    public LogFile getRequestLog() {
        return requestLog;
    }

    @Override
    public LogFile getResponseLog() {
        return responseLog;
    }

    /**
     * Übernimmt die Antwort eines Laufs: legt sie ab, verteilt den Trace auf die Diagrammdateien und schreibt
     * <code>system.info</code> und die IO-Datei.
     */
    public void setResponse(SOAPResponse response) {
        Document document = response.getResponse();
        try {
            // The trace folder is emptied and created again before parsing, so files of an earlier
            // run never mix with those of the new one.
            FileUtilities.silentDeleteDirectory(getTraceFolder());
            getTraceFolder().mkdirs();
            DomUtilities.serialize(getResponseFile(), document, false);
            UmlTree tree = getResponseParser().parse(document, this, new TraceContainer(getTraceFolder(), UmlTree.MAIN_DIAGRAM));
            writeIOFile(document);
            setUmlTree(tree);
        } catch (IOException | TransformerException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "setResponse", e);
        }
        addLogs();
    }

    @Override
    public boolean loadUmlTreeFromDisk() {
        // The tree is reset first, so a missing main diagram or a failed load leaves no stale
        // tree, and the method returns true only when a tree was read.
        setUmlTree(null);
        if (new File(getTraceFolder(), UmlTree.MAIN_DIAGRAM).exists()) {
            try {
                setUmlTree(UmlObjectFactory.createUmlTree(getTraceFolder()));
            } catch (IOException | ParserConfigurationException | SAXException e) {
                logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                logger.throwing(getClass().getName(), "loadUmlTreeFromDisk", e);
            }
        }
        if (getUmlTree() != null) {
            traceSettings.checkInspection(getUmlTree());
        }
        return getUmlTree() != null;
    }

    /**
     * Löscht das Verzeichnis des Testfalls.
     */
    @Override
    public void delete() throws FilesNotDeletedException {
        FileUtilities.deleteDirectory(directory);
    }

    /**
     * @return true wenn die Vorlage der Operation nach dem Anlegen des Testfalls geändert wurde
     */
    public boolean isOutdated() {
        // Example: template.xml changed at 2000 against a stored 1000 is outdated. A missing key
        // counts as 0, so any existing template counts as newer, while a missing template file
        // (lastModified 0) never does.
        return templateFile.lastModified() > properties.getInteger("template.modified", 0);
    }

    /**
     * @return true wenn der letzte Lauf beobachtete Werte (IO-Datei) hinterliess, aus denen sich Adapter-Mocks
     * erzeugen lassen
     */
    public boolean hasAdapterTemplates() {
        return getIOFile().exists();
    }

    /**
     * @return 6 mit Vorlagen für Adapter-Mocks, sonst 7
     */
    @Override
    public int getType() {
        // The type is worked out again on each call from whether the IO file exists.
        return hasAdapterTemplates() ? 6 : 7;
    }
}
