/*
 * Wraps a list of UML documents as one build action that reports the shared build action key.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.document.UmlDocument;

import java.util.ArrayList;

public class BuildDocumentsAction extends BuildAction {

    public BuildDocumentsAction(ArrayList<UmlDocument> umlDocuments) {
        super(umlDocuments);
    }

    @Override
    public String getAction() {
        return "buildaction.build";
    }
}
