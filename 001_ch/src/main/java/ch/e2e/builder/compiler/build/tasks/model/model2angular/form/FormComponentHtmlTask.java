/*
 * Renders a form's component HTML through the XSLT transformer "model.angular.htmlComponent.form"
 * for destinations ending in "form.component.html.xml". Its single input is the form document
 * named after the destination's parent directory.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.form;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class FormComponentHtmlTask extends XSLTTask {

    public static Boolean select(String destinationFile) {
        return destinationFile.endsWith("form.component.html.xml");
    }

    public FormComponentHtmlTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.htmlComponent.form";
    }

    @Override
    protected Set<String> getSourceSet() {
        var sources = new HashSet<String>();
        // The form name is the parent directory's name: for
        // ".../orders/orders.form.component.html.xml" it is "orders".
        sources.add(Files.form__FORM_form_xml(getDestinationFile().getParentFile().getName()));
        return sources;
    }
}
