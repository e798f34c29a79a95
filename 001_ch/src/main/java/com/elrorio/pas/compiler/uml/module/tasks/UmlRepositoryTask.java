/*
 * Runs the "Repository_Task" step for task ids ending in ".rep.uml.compile", on the UML document
 * whose name UmlTask derives from the destination file.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * Runs the repository compile task on the UML document.
 */
public class UmlRepositoryTask extends UmlTask {

    /**
     * An id such as "a.lrep.uml.compile" does not end with ".rep.uml.compile", because a letter
     * comes before "rep", so this returns false for library repository ids.
     */
    public static Boolean select(String id) {
        return id.endsWith(".rep.uml.compile");
    }

    public UmlRepositoryTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".rep.uml.compile";
    }

    @Override
    protected String getUmlCompileTaskId() {
        return "Repository_Task";
    }

}
