package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.base.xsltinterface.XSLTAction;
import ch.e2e.builder.compiler.build.BuildConstants;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class BuildAction implements BuildConstants, XSLTAction {

    private CompilableObject compilableObject;

    private ArrayList<UmlDocument> umlDocuments;

    private String buildSource;

    public BuildAction() {

    }

    /**
     * Constructor for building a single compilable object of a UML document.
     * 
     * @param compilableObject
     *            the object that has to be built
     */
    public BuildAction(CompilableObject compilableObject) {
        this(new ArrayList<UmlDocument>(Arrays.asList(compilableObject
                .getUmlDocument())));
        this.compilableObject = compilableObject;
        this.buildSource = compilableObject.getName();
    }

    /**
     * Constructor for building a list of UML documents.
     * 
     * @param umlDocuments
     *            the documents that have to be built
     */
    public BuildAction(ArrayList<UmlDocument> umlDocuments) {
        this.umlDocuments = umlDocuments;
        this.buildSource = createBuildSource(umlDocuments);
    }

    /**
     * Returns the action part of an XSLT action.
     * 
     * @return the action part of a XSLT action
     */
    public abstract String getAction();

    public ArrayList<UmlDocument> getUmlDocuments() {
        return umlDocuments;
    }

    public void setUmlDocuments(ArrayList<UmlDocument> umlDocuments) {
        this.umlDocuments = umlDocuments;
    }

    public CompilableObject getCompilableObject() {
        return compilableObject;
    }

    public void setCompilableObject(CompilableObject compilableObject)
            throws Exception {
        this.compilableObject = compilableObject;
    }

    public String getBuildSource() {
        return buildSource;
    }

    public void setBuildSource(String buildSource) {
        this.buildSource = buildSource;
    }

    /**
     * Returns the message group type of XSLT messages, which is the runtime
     * class of this action.
     * 
     * @see XSLTAction#getMessageGroupType()
     */
    public Class getMessageGroupType() {
        return this.getClass();
    }

    /**
     * Returns a message listing the UML documents being compiled.
     * 
     * @see XSLTAction#getName()
     */
    public String getName() {
        ArrayList<UmlDocument> documents = getUmlDocuments();
        StringBuilder message = new StringBuilder("Compiling ");
        for (UmlDocument umlDocument : documents) {
            message.append(umlDocument).append(", ");
        }
        return message.substring(0, message.length() - 2);
    }

    private String createBuildSource(ArrayList<UmlDocument> umlDocuments) {
        return umlDocuments.toString();
    }

}
