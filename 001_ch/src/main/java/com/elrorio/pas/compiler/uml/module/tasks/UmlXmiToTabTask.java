/*
 * Runs the "All_Xmi2Tab_Task" step for task ids ending in ".xmi2tab.uml.compile", on the UML
 * document whose name UmlTask derives from the destination file.
 */
package com.elrorio.pas.compiler.uml.module.tasks;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

/**
 * Runs the XMI to tab compile task on the UML document.
 */
public class UmlXmiToTabTask extends UmlTask {

    public static Boolean select(String id) {
        return id.endsWith(".xmi2tab.uml.compile");
    }

    public UmlXmiToTabTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xmi2tab.uml.compile";
    }

    @Override
    protected String getUmlCompileTaskId() {
        return "All_Xmi2Tab_Task";
    }

}
