/*
 * Variant of the component model task for ids ending in .dev.xmiTransformationModel.xml; it keeps
 * every input and the transformer of its parent and only turns isAngularApp to false.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Map;

public class DevComponentModelTask extends ComponentModelTask {

  public static Boolean select(String id) {
    return id.endsWith(".dev.xmiTransformationModel.xml");
  }

  public DevComponentModelTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Map<String, Object> getTransformParameters() {
    Map<String, Object> map = super.getTransformParameters();
    map.put("isAngularApp", false);
    return map;
  }


}
