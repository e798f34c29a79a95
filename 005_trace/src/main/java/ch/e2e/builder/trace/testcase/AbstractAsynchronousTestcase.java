package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.trace.testcase.response.TraceContainer;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Ein abgeholter Trace eines asynchronen Ablaufs. Das Verzeichnis <code>home</code> enthält die Eigenschaften
 * <code>&lt;Name&gt;.testcase</code>, die Antwort, die Protokolle und den Trace-Ordner.
 */
public abstract class AbstractAsynchronousTestcase extends Testcase {
    protected TraceSettings traceSettings;
    private File home;
    private Properties properties;
    private LogFile requestLog;
    private LogFile responseLog;

    /**
     * @param home Verzeichnis des Testfalls; sein Name ist der Name des Testfalls
     * @param type 24 (asynchron) oder 40 (Persistent State)
     */
    public AbstractAsynchronousTestcase(File home, int type) {
        super(home.getName(), type);
        traceSettings = new TraceSettings();
        traceSettings.setEnabled(true);
        setHomeDirectory(home);
    }

    private void setHomeDirectory(File home) {
        this.home = home;
        properties = new Properties(new File(home, getName() + ".testcase"));
        requestLog = new LogFile(this, new File(home, "request.log"), LogFile.REQUEST_LOG);
        responseLog = new LogFile(this, new File(home, "response.log"), LogFile.RESPONSE_LOG);
        getChildren().clear();
        addLogs();
    }

    /**
     * Verschiebt den Testfall unter das neue Verzeichnis seines Ordners.
     */
    public void setHome(File folderHome) {
        setHomeDirectory(new File(folderHome, home.getName()));
    }

    protected Properties getProperties() {
        return properties;
    }

    /**
     * @param value der Wert; null entfernt die Eigenschaft
     */
    protected void setProperty(String key, String value) {
        if (value == null) {
            properties.removeProperty(key);
        } else {
            properties.setProperty(key, value);
        }
    }

    protected void saveProperties() {
        try {
            properties.write(false);
        } catch (IOException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "saveProperties", e);
        }
    }

    public String getLocation() {
        return properties.getProperty("location");
    }

    /**
     * @return der Container, der den Trace auf die Diagrammdateien verteilt
     */
    protected abstract TraceContainer createTraceContainer();

    public TraceSettings getTraceSettings() {
        return traceSettings;
    }

    @Override
    public File getTraceFolder() {
        return new File(home, "trace");
    }

    protected File getResponseFile() {
        return new File(home, "response.xml");
    }

    protected Reader read(File file) throws IOException {
        return new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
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
     * Übernimmt einen abgeholten Trace: ersetzt die alten Trace-Dateien, legt die Antwort ab, verteilt den Trace auf
     * die Diagrammdateien, schreibt <code>system.info</code>, markiert die Inspektionsliste und speichert die
     * Eigenschaften.
     */
    public void setResponse(Document response) {
        try {
            FileUtilities.silentDeleteDirectory(getTraceFolder());
            getTraceFolder().mkdirs();
            DomUtilities.serialize(getResponseFile(), response, false);
            UmlTree tree = getResponseParser().parse(response, this, createTraceContainer());
            writeIOFile(response);
            if (tree != null) {
                traceSettings.checkInspection(tree);
            }
            setUmlTree(tree);
        } catch (IOException | TransformerException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
            logger.throwing(getClass().getName(), "setResponse", e);
        }
        saveProperties();
        addLogs();
    }

    @Override
    protected void delete() throws FilesNotDeletedException {
        FileUtilities.deleteDirectory(home);
    }
}
