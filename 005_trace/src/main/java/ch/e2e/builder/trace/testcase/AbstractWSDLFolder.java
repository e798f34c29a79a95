package ch.e2e.builder.trace.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Ordner der Testfälle einer WSDL (Typ 2). Seine Id-Datei <code>.synchronous.id</code> listet die Verzeichnisse der
 * Operationen; jedes enthält eine Vorlage <code>template.xml</code>.
 */
public abstract class AbstractWSDLFolder extends TestcaseContainer {
    private File home;

    public AbstractWSDLFolder(String name, File home, File idFile) {
        super(name, 2);
        this.home = home;
        loadChildren(idFile);
    }

    public abstract AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File templateFolder);

    /**
     * @return Modul der Meldungen des Ordners
     */
    public abstract String getModuleName();

    /**
     * @return Meldungsansicht der Meldungen des Ordners
     */
    public abstract String getMessageView();

    /**
     * Liest die Operationen neu ein.
     */
    public void reloadChildren(File idFile) throws FilesNotDeletedException {
        clear();
        loadChildren(idFile);
    }

    private void loadChildren(File idFile) {
        for (String directory : loadIds(idFile).values()) {
            File templateFile = new File(new File(home, directory), "template.xml");
            if (templateFile.exists()) {
                add(createTestcaseFolder(new SynchronousTestcaseTemplate(templateFile), templateFile.getParentFile()));
            }
        }
    }

    private static Map<String, String> loadIds(File idFile) {
        try {
            return UniqueIdService.loadUniqueIds(idFile);
        } catch (WrongIDFileVersionException e) {
            logger.warning(idFile + ": " + e.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * @return der Ordner der Operation oder null
     */
    public AbstractTestcaseFolder getTestcaseFolder(String qualifiedOperation) {
        for (TestcaseObject child : getChildren().values()) {
            if (child instanceof AbstractTestcaseFolder
                    && ((AbstractTestcaseFolder) child).getQualifiedOperationName().equals(qualifiedOperation)) {
                return (AbstractTestcaseFolder) child;
            }
        }
        return null;
    }

    /**
     * Benennt den Ordner und sein Verzeichnis (in <code>&lt;Wurzel&gt;/newName</code>) um und trägt es in
     * <code>.wsdl.folder.ids</code> ein.
     *
     * @return false wenn das Verzeichnis nicht umbenannt werden konnte
     */
    @Override
    public boolean rename(String newName) {
        File root = home.getParentFile();
        File newHome = new File(root, newName);
        if (!home.renameTo(newHome)) {
            return false;
        }
        File wsdlIds = new File(root, ".wsdl.folder.ids");
        Map<String, String> ids = loadIds(wsdlIds);
        ids.remove(getName());
        ids.put(newName, newName);
        UniqueIdService.saveIds(ids, wsdlIds);
        home = newHome;
        clear();
        loadChildren(new File(newHome, ".synchronous.id"));
        return super.rename(newName);
    }

    /**
     * Löscht die Operationen und die Id-Datei; das Verzeichnis (und sein Eintrag in <code>.wsdl.folder.ids</code>)
     * nur, wenn kein asynchroner Ordner es noch nutzt.
     */
    @Override
    protected void delete() throws FilesNotDeletedException {
        super.delete();
        new File(home, ".synchronous.id").delete();
        if (FileUtilities.getAllDirectories(home).length == 0) {
            FileUtilities.deleteDirectory(home);
            File wsdlIds = new File(home.getParentFile(), ".wsdl.folder.ids");
            Map<String, String> ids = loadIds(wsdlIds);
            ids.remove(getName());
            UniqueIdService.saveIds(ids, wsdlIds);
        }
    }
}
