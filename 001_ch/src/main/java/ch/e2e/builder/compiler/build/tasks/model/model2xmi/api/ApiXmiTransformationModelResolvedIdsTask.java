/*
 * Resolves ids for API transformation models by declaring the data model, every module and the
 * aliases file as depending modules, each keyed by the source id its xmi:ids are read from.
 * getModules separately lists the project's APIs as modules.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.api;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.Model2XmiTaskHelper;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.modules.ModuleXmiTransformationModelResolvedIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.ModuleFactory;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Es gibt Referenzen auf Elemente aus anderen Modulen und Bibliotheken.
 * <p>
 * Für API-Modelle hängen das Datenmodell, die Module, die Aliase und die APIs ab.
 */
public class ApiXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {


    public static Boolean select(String sourceId) {
        return sourceId.endsWith(".api.xmiTransformationModel.rId.xml");
    }

    public ApiXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String destinationId) {
        super(sourceManager, destinationId);
    }


    @Override
    protected String getDestinationFileExtension() {
        return ".xmiTransformationModel.rId.xml";
    }


    /**
     * Unlike the base class, the id carries no hash suffix: for
     * orders.api.xmiTransformationModel.rId.xml the name without extension is orders.api, giving
     * orders.api.xml.
     */
    @Override
    protected String getModuleId() {
        return getDestinationFileNameWithoutExtension() + ".xml";
    }

    @Override
    protected Map<String, Module> getDependingModules() {
        // Keys must be source ids that yield an XSLTTransformSource, because executeTask casts
        // each one before collecting its ids.
        Map<String, Module> dependingModules = super.getDependingModules();

        final Helpers helper = new Helpers();

        // The data model's ids come from its transformation model, but it is mounted as
        // uml/dataModel.xml under the fixed id from Model2XmiTaskHelper.
        dependingModules.put("model/dataModel.xmiTransformationModel.xml", helper.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), "uml/dataModel.xml"), Model2XmiTaskHelper.createDataModelModuleId()));

        dependingModules.putAll(ModuleXmiTransformationModelResolvedIdsTask.getModules(getSourceManager(), helper.getModuleFactory()));

        dependingModules.put("uml/aliases.xml", helper.getModuleFactory().getModule(new File(getSourceManager().getWorkFolder(), "uml/aliases.xml"), Model2XmiTaskHelper.createAliasesModuleId()));

        return dependingModules;
    }

    /**
     * Maps uml/<name>.api.xml to a module named <name>.api.xml for every *.api.json file in the
     * project's api folder; when the folder is missing or cannot be listed, the map stays empty.
     */
    public static Map<String, Module> getModules(SourceManager sourceManager, ModuleFactory factory) {
        final Map<String, Module> result = new HashMap<>();
        File apiFolder = new File(sourceManager.getProjectFolder(), "api");
        File[] files = apiFolder.listFiles();
        if (files != null) {
            Arrays.stream(files).filter(f -> f.getName().endsWith(".api.json"))
                    .map(f -> f.getName().replace(".api.json", ""))
                    .forEach(apiName -> {
                        final String sourceId = "uml/" + apiName + ".api.xml";
                        result.put(sourceId, factory.getModule(new File(sourceManager.getWorkFolder(), sourceId), apiName + ".api.xml"));
                    });
        }
        return result;
    }

}
