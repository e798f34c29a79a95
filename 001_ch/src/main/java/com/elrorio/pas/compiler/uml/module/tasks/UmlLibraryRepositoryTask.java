/*
 * Runs the "Repository_Task" step for task ids ending in ".lrep.uml.compile", on the library UML
 * document named after the task's destination file with ".library.xml" in place of the plain
 * ".xml" that UmlTask uses.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * Runs the repository compile task on the library UML document.
 */
public class UmlLibraryRepositoryTask extends UmlTask {

    public static Boolean select(String id) {
        return id.endsWith(".lrep.uml.compile");
    }

    public UmlLibraryRepositoryTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".lrep.uml.compile";
    }

    @Override
    protected String getUmlCompileTaskId() {
        return "Repository_Task";
    }

    @Override
    protected String getUmlDocumentName() {
        // If the destination name without extension is "shop", the document looked up is
        // "shop.library.xml".
        return getDestinationFileNameWithoutExtension() + ".library.xml";
    }

}
