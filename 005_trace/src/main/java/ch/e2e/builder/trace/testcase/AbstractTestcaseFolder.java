/*
 * Keeps the testcases of one operation, each in its own subdirectory of home, together with a
 * .testcase.id file that lists their names. The constructor loads that list and adds a testcase
 * for each listed name whose directory exists. createTestcase and delete(child) rewrite the list
 * so it follows the tree, and subclasses choose the concrete testcase type through
 * createNewTestcase.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Ordner der Testfälle einer Operation (Typ 5). Jeder Testfall liegt im Verzeichnis seines Namens; die Id-Datei
 * <code>.testcase.id</code> listet sie.
 */
public abstract class AbstractTestcaseFolder extends TestcaseContainer {
    private static final String DEFAULT_NAME = "Testcase";
    private final SynchronousTestcaseTemplate template;
    private final File home;

    public AbstractTestcaseFolder(SynchronousTestcaseTemplate template, File home) {
        // The operation name becomes the container's name, and the folder type comes from the
        // template.
        super(template.getOperation(), template.getTestcaseFolderType());
        this.template = template;
        this.home = home;
        for (String name : loadIds().keySet()) {
            // A name listed in the id file without its directory is skipped but stays in the file.
            if (new File(home, name).isDirectory()) {
                add(createNewTestcase(name));
            }
        }
    }

    /**
     * @return ein neuer Testfall name in {@link #getHome()}
     */
    public abstract AbstractSynchronousTestcase createNewTestcase(String name);

    public SynchronousTestcaseTemplate getTemplate() {
        return template;
    }

    public File getHome() {
        return home;
    }

    /**
     * An id file of the wrong version is logged and treated as an empty list, so the folder starts
     * without testcases and the next save overwrites the file.
     */
    private Map<String, String> loadIds() {
        try {
            return UniqueIdService.loadUniqueIds(new File(home, ".testcase.id"));
        } catch (WrongIDFileVersionException e) {
            logger.warning(home + ": " + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Legt Verzeichnis und Id-Eintrag eines neuen Testfalls an und fügt ihn hinzu.
     */
    public AbstractSynchronousTestcase createTestcase(String name) {
        // The list is read from disk again each time, and the name is stored as both key and
        // value; an existing entry is simply overwritten.
        Map<String, String> ids = loadIds();
        ids.put(name, name);
        new File(home, name).mkdirs();
        UniqueIdService.saveIds(ids, new File(home, ".testcase.id"));
        AbstractSynchronousTestcase testcase = createNewTestcase(name);
        add(testcase);
        return testcase;
    }

    /**
     * @return ein freier Testfall-Name
     */
    public String findDefaultTestcaseName() {
        String name = DEFAULT_NAME;
        // Example: with Testcase and Testcase1 taken, whether as child names or as directories,
        // the loop returns Testcase2.
        for (int i = 1; exists(name) || new File(home, name).exists(); i++) {
            name = DEFAULT_NAME + i;
        }
        return name;
    }

    /**
     * @return die SOAPAction der Operation, ohne eine solche <code>&lt;Namespace&gt;.&lt;Operation&gt;</code>
     */
    public String getQualifiedOperationName() {
        String soapAction = template.getSoapAction();
        // A null or empty SOAPAction falls back to the template's full qualified name.
        return soapAction == null || soapAction.isEmpty() ? template.getFullQualifiedName() : soapAction;
    }

    @Override
    public void delete(TestcaseObject child) throws FilesNotDeletedException {
        // The container removes the child first; its id entry is dropped only if that step does
        // not throw.
        super.delete(child);
        Map<String, String> ids = loadIds();
        ids.remove(child.getName());
        UniqueIdService.saveIds(ids, new File(home, ".testcase.id"));
    }

    @Override
    protected void delete() throws FilesNotDeletedException {
        FileUtilities.deleteDirectory(home);
    }
}
