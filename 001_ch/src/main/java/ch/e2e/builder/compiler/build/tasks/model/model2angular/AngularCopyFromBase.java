/*
 * Creates files under angular/ or angular-lib/ by copying a base resource.
 * AngularHelper.getBaseResourceId gives the source id from this task's id, and the copying itself
 * is inherited.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.model.CopyTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class AngularCopyFromBase extends CopyTask {
    public static Boolean select(String id) {
        return id.startsWith("angular/") || id.startsWith("angular-lib/");
    }

    public AngularCopyFromBase(SourceManager sourceManager, String id) {
        super(sourceManager, id);
    }

    @Override
    protected String getSourceId() {
        return AngularHelper.getBaseResourceId(this.getId());
    }
}
