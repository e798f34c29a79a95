package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.builder.compiler.document.DependsFile;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * E2EBuilderDataType able to merge a number of tabfiles files into a single {@link TabfileMergeContainer} container.
 */
public class TabfileMerge implements E2EBuilderDataType {

    private UmlDocument umlDocument;
    private boolean library;
    private ArrayList<File> allSrcFiles;

    public TabfileMerge(UmlDocument umlDocument, boolean library) {
        this.umlDocument = umlDocument;
        this.library = library;
    }

    @Override
    public boolean isUpToDate(CompilableObject compilableObject) {
        boolean result = true;
        long lastModified = Long.MAX_VALUE;
        Iterator<Deployment> deployments = compilableObject.getDeployments().iterator();
        while (deployments.hasNext() && result) {
            Deployment deployment = deployments.next();
            TabfileMergeContainer targetFile = getTargetFile(deployment.getName());
            result = targetFile.exists();
            lastModified = Math.min(lastModified, targetFile.lastModified());
        }
        if (result) {
            result = checkSources(lastModified, compilableObject.getLibraries());
        }
        return result;
    }

    private boolean checkSources(long lastModified, ArrayList<LibraryService> modules) {
        boolean result = true;

        ArrayList sources = getAllSrcFiles();
        int length = sources.size();
        for (int i = 0; i < length && result; i++) {
            File file = (File) sources.get(i);
            result = file.lastModified() < lastModified;
        }
        length = modules.size();
        for (int i = 0; i < length && result; i++) {
            result = modules.get(i).getRepository().lastModified() < lastModified;
        }
        return result;
    }

    /**
     * Returns the {@link File} objects defining all file sources needed to build the target files
     * related to this tabfiles merger.
     *
     * @return Array list of the file sources.
     */
    public ArrayList<File> getAllSrcFiles() {
        if (allSrcFiles == null) {
            allSrcFiles = new ArrayList<File>();
            addTabfilesFile(umlDocument);
            ArrayList<String> addedDependencies = new ArrayList<String>();
            readSources(umlDocument, addedDependencies);
        }
        return allSrcFiles;
    }

    private void readSources(UmlDocument umlDocument, ArrayList<String> addedDependencies) {
        if (!addedDependencies.contains(umlDocument.getUniqueId())) {
            addedDependencies.add(umlDocument.getUniqueId());
            DependsFile dependsFile = umlDocument.getDocumentInfo().getDependsFile();
            for (IncludesFile includesFile : dependsFile.getIncludesFiles().values()) {
                UmlDocument importedDocument = umlDocument.getUmlDocumentFactory().getUmlDocumentById(includesFile.getUmlFileID());
                if (importedDocument != null) {
                    addTabfilesFile(importedDocument);
                    readSources(importedDocument, addedDependencies);
                }
            }
        }
    }

    private void addTabfilesFile(UmlDocument umlDocument) {
        File tabfilesFile = new File(umlDocument.getDocumentWorkingFolder(), umlDocument.getUniqueId() + ".tabfiles");
        if (!allSrcFiles.contains(tabfilesFile)) {
            allSrcFiles.add(tabfilesFile);
        }
    }

    /**
     * Returns the .tabfiles file related to the given deployment. If the repository related to this
     * {@link TabfileMerge} container is a library, a .library.tabfiles file is returned. For any
     * composite repository, a .composite.tabfiles File is returned.
     *
     * @param deployment The name of the deployment for which the result shall be generated.
     * @return The {@link File} representing the .tabfiles file for the given deployment.
     */
    public TabfileMergeContainer getTargetFile(String deployment) {
        return new TabfileMergeContainer(new File(umlDocument.getDocumentWorkingFolder(), deployment + (library ? ".library.tabfiles" : ".composite.tabfiles")), library);
    }

}
