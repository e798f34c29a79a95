package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.project.E2EBuilderProject;

import java.io.IOException;
import java.util.Map;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Wurzel der asynchronen Testfälle.
 */
public abstract class AbstractAsynchronousTestcaseRoot extends TestcaseRoot {
    public AbstractAsynchronousTestcaseRoot(String name) {
        super(name);
    }

    /**
     * @return neuer, eindeutiger Verzeichnisname für name; er wird in ids eingetragen
     */
    public String findNewId(String name, Map<String, String> ids) {
        // ids maps names to directory names and is changed by the call. The result must not clash
        // with the directories already in it.
        return UniqueIdService.createUniqueId(name, ids);
    }

    public abstract void projectChanged(E2EBuilderProject project);

    public abstract void refresh();

    /**
     * Legt die Testfall-Ordner eines asynchronen Traces an.
     */
    public abstract TestcaseContainer importTestcases(Document asynchronousTrace, String projectName, String serviceName)
            throws TransformerException, IOException;
}
