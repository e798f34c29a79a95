/*
 * XSLT task that builds a component transformation model with the "model.xmi.component"
 * transformer and writes plain .xml output. It first needs project.xml and the library IDL map,
 * then reads the project name and the api folder to list its inputs. These are library components,
 * alias sources, the project's BPMN components file, each API's components file, and the callback
 * and testable search results. The isAngularApp parameter is set to true here; subclasses can
 * change it by overriding getTransformParameters.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibraryIdlMapTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.callbacks.SearchCallbackImplementationsTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.model.AliasesXmiTransformationModelTask;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.testables.SearchTestablesTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ComponentModelTask extends XSLTTask {

  public static Boolean select(String id) {
    return id.endsWith(".xmiTransformationModel.xml");
  }

  public ComponentModelTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".xml";
  }

  @Override
  protected String getTransformerId() {
    return "model.xmi.component";
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> result = new HashSet<>();
    result.add("project.xml");
    result.add(LibraryIdlMapTask.LibraryIdlMapTask_ID);
    return result;
  };

  private LibraryIdlMapSource getLibraryIdlMapSource() {
    return (LibraryIdlMapSource) getSource(LibraryIdlMapTask.LibraryIdlMapTask_ID);
  }

  private Set<String> getLibrariesComponentsSourceSet() {

    return getLibraryIdlMapSource().getLibraryIdlMap().getMap().keySet().stream()
        .map(Files::libs_LIBRARY__LIBRARY_library_components_xml).collect(Collectors.toSet());
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>();
    result.add("project.xml");
    result.addAll(getLibrariesComponentsSourceSet());
    result.addAll(AliasesXmiTransformationModelTask.getAliasesSourceSet(getSourceManager()));

    XumlProject projectDocument =
        ((JsonDocumentSource) getSourceManager().getSource("project.xml"))
            .getJsonDocument(XumlProject.class);

    // For a project named Orders this adds model/Orders.bpmn.components.xml, an id that
    // BPMNComponentsTask.select accepts.
    result.add("model/" + projectDocument.getName() + ".bpmn.components.xml");


    File[] apiFolderContent = new File(getSourceManager().getProjectFolder(), "api").listFiles();
    // listFiles returns null when the api folder is missing or not a directory, and then no API
    // inputs are added; a file Shop.api.json yields the API name Shop.
    if (apiFolderContent != null) {
      Arrays.stream(apiFolderContent)
          .filter(file -> file.getName().endsWith(".api.json"))
          .map(file -> file.getName().replace(".api.json", ""))
          .forEach(apiName -> result.add(Files.api__APINAME__APINAME_components_xml(apiName)));
    }

    result.add(SearchCallbackImplementationsTask.SearchCallbackImplementationsTask_ID);
    result.add(SearchTestablesTask.SearchTestablesTask_ID);


    return result;
  }

  @Override
  protected Map<String, Object> getTransformParameters() {
    // Keeps the inherited parameters and adds isAngularApp to them.
    Map<String, Object> map = super.getTransformParameters();
    map.put("isAngularApp", true);
    return map;
  }


}
