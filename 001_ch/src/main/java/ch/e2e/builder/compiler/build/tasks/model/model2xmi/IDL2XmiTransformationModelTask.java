/*
 * Turns one IDL data model into its XMI transformation model XML. The IDL source id comes from the
 * destination file name, and that source's import list adds the imported IDL models as further
 * inputs. On execution, the model's classes are merged with those of each imported model and
 * references are replaced by the merged classes. The XMI id prefix is then set from the data model
 * name, and the resulting document is written to the destination file, which
 * getXSLTTransformSource exposes to XSLT tasks.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/** IDL data model ==> XMI transformation model (XML) */
public class IDL2XmiTransformationModelTask extends CacheAbleTask
    implements XSLTTransformSource {

  public static Boolean select(String id) {
    return id.endsWith(".idl.xmiTransformationModel.xml");
  }

  public IDL2XmiTransformationModelTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  private Document model;

  @Override
  protected Set<String> getBeforeSourceSet() {
    // The task's own IDL source is needed first, because getSourceSet reads its import list to
    // name the imported sources.
    Set<String> result = new HashSet<>();
    result.add(getIDLSourceId());
    return result;
  }

  @Override
  protected Set<String> getSourceSet() {
    Set<String> result = new HashSet<>();
    result.add(getIDLSourceId());
    result.addAll(getImportedIdlSourcesIds());
    return result;
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".idl.xmiTransformationModel.xml";
  }

  protected String getIDLSourceId() {
    // The destination file name, minus the .idl.xmiTransformationModel.xml extension, is passed to
    // Files to build the IDL source id.
    return Files.idl__IDL_idl_xml(getDestinationFileNameWithoutExtension());
  }

  protected IDLImportSource getIDLImportSource() {
    return ((IDLSource) getSourceManager().getSource(getIDLSourceId())).getIDLImportSource();
  }

  protected List<String> getImportedIdlSourcesIds(){
    List<String> ids = new ArrayList<>();
    for (String imported : this.getIDLImportSource().getImportedModels()) {
      ids.add(Files.idl__IDL_idl_xml(imported));
    }
    return ids;
  }

  private List<IDLSource> getImportedIdlSources() {
    List<IDLSource> list = new ArrayList<>();
    for (String id : getImportedIdlSourcesIds()) {
      list.add((IDLSource) getSource(id));
    }
    return list;
  }


  @Override
  protected void executeTask(int dependencyLevel) throws BuildException {
    try {
      DataModel dataModel = getIDLImportSource().getDataModel();
      IDLImportSource.ElementMaps elementMaps = this.getIDLImportSource().getElementMaps();
      // Own classes are copied first and each imported map is put over them. For a shared key the
      // imported class wins, and among imports the last one listed wins.
      HashMap<String, UmlElement> allClasses = new HashMap<>(elementMaps.allClasses);
      for (IDLSource idlSource : getImportedIdlSources()) {
        allClasses.putAll(idlSource.getIDLImportSource().getElementMaps().allClasses);
      }
      this.getIDLImportSource().replaceUsingImportedClasses(allClasses);
      // A data model named Orders gives the prefix Orders_; it is set before createDocument builds
      // the document.
      this.getIDLImportSource().getHelpers().getXmiIDFactory().setGlobalPrefix(dataModel.getName() + '_');
      model = dataModel.createDocument();
      DomUtilities.serialize(getDestinationFile(), model, true);
    } catch (Exception e) {
      getErrorHandler().error(e);
    }
  }

  @Override
  public Source getXSLTTransformSource() {
    try {
      return new StreamSource(getDestinationFile());
    } catch (Exception e) {
      return null;
    }
  }
}
