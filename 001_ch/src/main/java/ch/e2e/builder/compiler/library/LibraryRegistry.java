/*
 * Keeps the project's libraries indexed by name, filled by scanning the project's libs folder for
 * .lrep repositories. Call reset before any lookup, since the map starts empty.
 */
package ch.e2e.builder.compiler.library;

import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * contains a library registry for a project.
 */
public class LibraryRegistry {
    private HashMap<String,Library> libraries = new HashMap<>();
    private Helpers helpers;

    public LibraryRegistry(Helpers helpers) {
        this.helpers = helpers;
    }

    /**
     * Rebuilds the map from scratch on each call, using the project's imports folder as the import
     * location for every library.
     */
    public void reset() {
        libraries.clear();
        File libsFolder = new File(E2EBuilderProject.getProjectFolderName(), "libs");
        File existingLibs[] = FileUtilities.getFileList(libsFolder, new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().endsWith(".lrep");
            }
        });

        // If two files declare the same library name, the later one in the file list replaces the
        // earlier entry.
        for (File file: existingLibs){
            try {
                Library library = new Library(file, new File(E2EBuilderProject.getProjectFolderName(),"imports/"),helpers);
                libraries.put(library.getName(), library);
            } catch (Exception e) {
                // unreadable libraries are skipped
            }
        }
    }

    /**
     * This is the map's live values view, so a later reset changes what the caller sees.
     */
    public Collection<Library> getLibraries() {
        return libraries.values();
    }



    public Library getExistingLibrary(String name){
        return libraries.get(name);
    }

    /**
     * Collects every registered library whose containsImport reports the given name. The result
     * order follows the HashMap and is unspecified.
     */
    public ArrayList<Library> getLibrariesUsingLibrary(String library) {
        ArrayList<Library> result = new ArrayList<>();

        for (Library existingLib : libraries.values()) {
            if (existingLib.containsImport(library)) {
                result.add(existingLib);
            }
        }

        return result;
    }
}
