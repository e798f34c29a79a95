/*
 * Generates a form component TypeScript XML document through the form component XSLT transformer,
 * and handles destination ids ending in form.component.ts.xml. Its sources are the inherited ones
 * plus the form XML named after the folder that holds the destination.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.form;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularXsltTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

public class FormComponentTypescriptTask extends AngularXsltTask {

    public static Boolean select(final String id) {
        return id.endsWith("form.component.ts.xml") ||
                id.endsWith(".form.component.ts.xml");
    }

    public FormComponentTypescriptTask(final SourceManager sourceManager, final String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.typescript.component.form";
    }

    @Override
    protected Set<String> getSourceSet() {
        final Set<String> result = super.getSourceSet();
        // The parent folder's name identifies the form, so that form's XML must be built before
        // this component.
        result.add(Files.form__FORM_form_xml(getDestinationFile().getParentFile().getName()));
        return result;
    }

}
