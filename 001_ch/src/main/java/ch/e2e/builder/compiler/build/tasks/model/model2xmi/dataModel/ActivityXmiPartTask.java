/*
 * Produces the .activity.xmiPart.xml file by running the XSLT transformer
 * model.xmi.xmiPart.activity over the reference-annotated .activity.wr.xml document that
 * ActivityWithReferencesTask writes, rather than over the raw activity JSON.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.dataModel;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class ActivityXmiPartTask Build an Xmi Part from a generated Json document
 */
public class ActivityXmiPartTask extends XSLTTask {

    public static Boolean select(String relativePath){
        return relativePath.endsWith(".activity.xmiPart.xml");
    }

    public ActivityXmiPartTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".activity.xmiPart.xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.xmiPart.activity";
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        // The single input is the sibling .wr document, so this task depends on that document
        // having been written.
        result.add(getDestinationFilePathWithoutExtension() + ".activity.wr.xml");
        return result;
    }
}
