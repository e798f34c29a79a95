/*
 * XSLT action that only carries a dump file name. The message group type is the runtime class, so
 * a subclass reports its own class.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.base.xsltinterface.XSLTAction;

/**
 * An XSLT action for loading a dump file.
 */
public class LoadDumpFileAction implements XSLTAction {

    private final String name;

    public LoadDumpFileAction(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Class getMessageGroupType() {
        return this.getClass();
    }

}
