/*
 * Build action over a single UML document that compiles every composite and library listed in its
 * descriptor. The document is wrapped in a one-element list, so the composite and library getters
 * read element 0.
 */
package ch.e2e.builder.compiler.build.action;

import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Library;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.util.ArrayList;
import java.util.Arrays;

public class CompilableObjectsBuildAction extends BuildAction {

    public CompilableObjectsBuildAction(UmlDocument umlDocument) {
        super(new ArrayList<UmlDocument>(Arrays.asList(umlDocument)));
    }

    public String getAction() {
        return "buildaction.build";
    }

    public ArrayList<Composite> getComposites() {
        return getUmlDocuments().get(0).getDescriptor().getComposites();
    }

    public ArrayList<Library> getLibraries() {
        return getUmlDocuments().get(0).getDescriptor().getLibraries();
    }

    /**
     * Appends each composite, then each library, by its string form followed by ", ", then cuts
     * the trailing separator. For example, composites A and B with library L give "Compiling A, B,
     * L".
     */
    @Override
    public String getName() {
        ArrayList<Composite> composites = getComposites();
        StringBuilder message = new StringBuilder("Compiling ");
        for (Composite composite : composites) {
            message.append(composite).append(", ");
        }

        ArrayList<Library> libraries = getLibraries();
        for (Library library : libraries) {
            message.append(library).append(", ");
        }
        return message.substring(0, message.length() - 2);
    }
}
