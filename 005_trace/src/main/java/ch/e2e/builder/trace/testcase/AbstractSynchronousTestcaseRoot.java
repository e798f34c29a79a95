/*
 * Root of the synchronous testcase tree; subclasses supply the WSDL folders, the refresh and the
 * project handling. getAllTestcases walks the child tree depth-first and gathers every Testcase,
 * descending into nested containers.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Wurzel der synchronen Testfälle (WSDL-Ordner).
 */
public abstract class AbstractSynchronousTestcaseRoot extends TestcaseRoot {
    public AbstractSynchronousTestcaseRoot(String name) {
        super(name);
    }

    /**
     * @return alle Testfälle unter dieser Wurzel
     */
    public Collection<Testcase> getAllTestcases() {
        List<Testcase> testcases = new ArrayList<>();
        collectTestcases(this, testcases);
        return testcases;
    }

    /**
     * The walk descends only into containers; children that are neither a Testcase nor a container
     * are skipped, and a Testcase is never searched for children.
     */
    private static void collectTestcases(TestcaseContainer container, List<Testcase> testcases) {
        for (TestcaseObject child : container.getChildren().values()) {
            if (child instanceof Testcase) {
                testcases.add((Testcase) child);
            } else if (child instanceof TestcaseContainer) {
                collectTestcases((TestcaseContainer) child, testcases);
            }
        }
    }

    /**
     * Schreibt eine leere Id-Datei.
     */
    protected void createWSDLFolderIds(File idFile) {
        // The parent directories are created first so the id file can be written into a new WSDL
        // folder; the saved id map is empty.
        idFile.getParentFile().mkdirs();
        UniqueIdService.saveIds(new HashMap<>(), idFile);
    }

    public abstract void projectChanged(E2EBuilderProject project);

    public abstract void refresh() throws FilesNotDeletedException, WrongIDFileVersionException;

    public abstract AbstractWSDLFolder getWSDLFolder(String name, File home, File idFile);

    public abstract ArrayList<String> getAllExistingWsdlFolder();
}
