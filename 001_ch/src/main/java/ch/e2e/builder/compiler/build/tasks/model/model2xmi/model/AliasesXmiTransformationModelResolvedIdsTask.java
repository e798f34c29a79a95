/*
 * Resolves ids for the aliases XMI transformation model, matching exactly one id and relying
 * wholly on the inherited resolve-ids behaviour.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.model;

import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class AliasesXmiTransformationModelResolvedIdsTask extends XmiTransformationModelResolveIdsTask {

    public static Boolean select(String id) {
        return id.equals("model/aliases.xmiTransformationModel.rId.xml");
    }

    public AliasesXmiTransformationModelResolvedIdsTask(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }
}
