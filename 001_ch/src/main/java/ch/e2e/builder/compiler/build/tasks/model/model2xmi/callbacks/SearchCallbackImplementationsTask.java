/*
 * Produces model/startup.classes.xml with the XSLT transformer model.xmi.callback.classes. The
 * library IDL map task is declared as a before-source because getSourceSet reads that map to build
 * the remaining inputs. The inputs are the data model's rId transformation model plus the
 * import-component transformation model of each mapped library that is not in the compiler's own
 * library set.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.callbacks;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The task to search for Callback Implementations and add every class and dependent class to an xml document
 */
public class SearchCallbackImplementationsTask extends XSLTTask {

    /**
     * This one value is both the exact path that select matches and the destination, unlike the
     * suffix matching of the other tasks.
     */
    public static String SearchCallbackImplementationsTask_ID = "model/startup.classes.xml";

    public static Boolean select(String relativePath){
        return relativePath.equals(SearchCallbackImplementationsTask_ID);
    }

    public SearchCallbackImplementationsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension() {
        return ".xml";
    }

    @Override
    protected String getTransformerId() {
        return "model.xmi.callback.classes";
    }

    @Override
    protected Set<String> getBeforeSourceSet() {
        Set<String> result = new HashSet<>();
        // getSourceSet casts and reads this source, so it has to be available before that method
        // runs.
        result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
        return result;
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> result = new HashSet<>();
        result.add("model/dataModel.xmiTransformationModel.rId.xml");
        ((LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID)).getLibraryIdlMap().getMap().forEach((key, value) -> {
            if(!LibrariesHelper.getCompilerLibrariesNameSet().contains(key)){
                result.add(Files.libs_LIBRARY__LIBRARY_import_component_xmiTransformationModel_xml(key));
            }
        });
        return result;
    }
}
