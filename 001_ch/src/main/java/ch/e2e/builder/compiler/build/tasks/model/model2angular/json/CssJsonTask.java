/*
 * Builds the CSS JSON for the Angular app for any destination ending in "css.json.xml". It runs
 * the XSLT transformer "model.angular.json.css" over the template's base CSS JSON together with
 * project.xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.json;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class CssJsonTask extends XSLTTask {

    public static Boolean select(String destinationFile) {
        return destinationFile.endsWith("css.json.xml");
    }

    public CssJsonTask(SourceManager sourceManager, String destinationFile) {
        super(sourceManager, destinationFile);
    }

    @Override
    protected String getTransformerId() {
        return "model.angular.json.css";
    }

    @Override
    protected Set<String> getSourceSet() {
        var sources = new HashSet<String>();
        // The "__PROJECT_NAME__" placeholder is literal text in this path, so this source id is
        // the same for every project.
        sources.add(AngularHelper.SOURCE_TEMPLATE_ANGULAR + "projects/__PROJECT_NAME__-main/src/app/css.base.json");
        sources.add("project.xml");
        return sources;
    }

}
