package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SynchronousTestcaseRoot extends AbstractSynchronousTestcaseRoot {
    public SynchronousTestcaseRoot(String name) {
        super(name);
    }

    /**
     * Tells the TestCaseRoot Object that the project has been changed to the given project. This is called as soon as the project has been changed.
     *
     * @param project The new project.
     **/
    public void projectChanged(E2EBuilderProject project) {
        // Clearing first keeps folders of the previous project from lingering. The project
        // argument is not read; folders come from getHome().
        clear();
        try {
            readWSDLFolders();
        } catch(WrongIDFileVersionException e) {
            logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
        }
    }

    public void refresh() throws FilesNotDeletedException, WrongIDFileVersionException {
        // Rebuilds from disk from scratch: clear, then read everything again.
        clear();
        readWSDLFolders();
    }

    public AbstractWSDLFolder getWSDLFolder(String name, File home, File idFile) {
        return new WSDLFolder(name, home, idFile);
    }

    /**
     * Returns the names of all WSDL folders.
     *
     * @return an ArrayList with the names of all WSDL folders.
     **/
    public ArrayList<String> getAllExistingWsdlFolder() {
        // Returns a copy of the keys, so changing the list does not touch the children map.
        return new ArrayList<>(getChildren().keySet());
    }

    public void saveTestcases() {
        for(Testcase testcase : getAllTestcases()) {
            // Assumes every testcase under this root is an AbstractSynchronousTestcase; any other
            // type throws ClassCastException here.
            AbstractSynchronousTestcase t = (AbstractSynchronousTestcase)testcase;
            t.saveRequest();
        }
    }

    /**
     * This method services the Refresh function. It tries to rebuild the TestcaseRoot.
     *
     * @throws FilesNotDeletedException If any file canot be deleted.
     **/
    private void refreshWSDLFolders() throws FilesNotDeletedException, WrongIDFileVersionException {
        List<File> undeletedFiles = new ArrayList<>();

        List<File> allFolders = new ArrayList<>(Arrays.asList(FileUtilities.getAllDirectories(getHome())));

        File wsdlIds = new File(getHome(), ".wsdl.folder.ids");
        Map<String, String> ids = UniqueIdService.loadUniqueIds(wsdlIds);

        for(String name : ids.keySet()) {
            File wsdlFolder = new File(getHome(), ids.get(name));
            File idFile = new File(wsdlFolder, ".synchronous.id");
            if(idFile.exists()) {
                allFolders.remove(wsdlFolder);

                if(exists(name)) {
                    try {
                        ((WSDLFolder)get(name)).reloadChildren(idFile);
                    } catch(FilesNotDeletedException e) {
                        undeletedFiles.addAll(e.getFiles());
                    }
                } else {
                    WSDLFolder newFolder = new WSDLFolder(name, wsdlFolder, idFile);
                    if(newFolder.getChildCount() == 0) {
                        logger.info("The WSDL folder " + name + " is empty.");
                    } else {
                        add(newFolder);
                    }
                }
            }
        }

        for(File wsdlDirectory : allFolders) {
            String folderName = wsdlDirectory.getName();
            if(exists(folderName)) {
                try {
                    TestcaseObject tmp = getChildren().get(folderName);
                    delete(tmp);
                } catch(FilesNotDeletedException e) {
                    undeletedFiles.addAll(e.getFiles());
                }
            }
        }

        if(!undeletedFiles.isEmpty()) {
            throw new FilesNotDeletedException(undeletedFiles);
        }
    }

    /**
     * Reads the synchronous folders and all the testcases inside. Used when the project changes or gets refreshed.
     * Creates the WSDL folder id file if it does not exist yet.
     *
     * @throws WrongIDFileVersionException If the id file has an unsupported version.
     **/
    private void readWSDLFolders() throws WrongIDFileVersionException {
        File wsdlIds = new File(getHome(), ".wsdl.folder.ids");

        if(wsdlIds.exists()) {
            // Each entry maps a WSDL folder name to its directory name under getHome().
            Map<String, String> ids = UniqueIdService.loadUniqueIds(wsdlIds);
            for(String name : ids.keySet()) {
                File wsdlFolder = new File(getHome(), ids.get(name));
                File idFile = new File(wsdlFolder, ".synchronous.id");
                // Directories without a .synchronous.id file are skipped without a log entry.
                if(idFile.exists()) {
                    WSDLFolder newFolder = new WSDLFolder(name, wsdlFolder, idFile);
                    // Folders with no children are logged and left out, so the root only holds
                    // non-empty folders.
                    if(newFolder.getChildCount() == 0) {
                        logger.info("The WSDL folder " + name + " is empty.");
                    } else {
                        add(newFolder);
                    }
                }
            }
        } else {
            // With no id file, only the file is created and nothing is read, so the root stays
            // empty after clear().
            createWSDLFolderIds(wsdlIds);
        }
    }
}
