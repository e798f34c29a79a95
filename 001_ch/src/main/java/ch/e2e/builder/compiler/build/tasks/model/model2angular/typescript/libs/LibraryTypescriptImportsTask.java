/*
 * Builds an XML document that maps each class of a library's IDL to the TypeScript name and module
 * it is imported from, and offers that file as an XSLT input. The library descriptor is declared
 * as a before-source and cached on first read. Its implementation kind decides whether the JSON
 * IDL or the lrep IDL XML is added as a source and then walked. Each class defaults to its own
 * name imported from the descriptor's Angular package, and a "TypescriptClass" stereotype can
 * override either value. The resulting map is marshalled through JAXB into a DOM and serialized to
 * the destination file.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.libs;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.JsonIdlImportSource;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.documents.TypescriptImport;
import ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.documents.TypescriptImports;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.idl.Idl;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import java.util.Map;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

public class LibraryTypescriptImportsTask extends CacheAbleTask implements XSLTTransformSource {

  /**
   * Matches ids by the same suffix that getDestinationFileExtension returns.
   */
  public static Boolean select(final String id) {
    return id.endsWith(".library.ts.imports.xml");
  }

  /**
   * Field initializers run after super(sourceManager, id) returns, so this call sees whatever
   * state that constructor has set up.
   */
  private final String libraryName = getDestinationFileNameWithoutExtension();
  /**
   * Filled lazily by getDescriptor and reused by getSourceSet and executeTask.
   */
  private LibraryDescriptor libraryDescriptor;

  public LibraryTypescriptImportsTask(final SourceManager sourceManager, final String id) {
    super(sourceManager, id);
  }

  @Override
  protected String getDestinationFileExtension() {
    return ".library.ts.imports.xml";
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    final Set<String> sourceSet = super.getBeforeSourceSet();
    // The descriptor is a before-source because getSourceSet itself reads it to choose which IDL
    // file to depend on.
    sourceSet.add(Files.libs_LIBRARY__library_descriptor_xml(libraryName));
    return sourceSet;
  }

  @Override
  protected Set<String> getSourceSet() {
    final Set<String> sourceSet = super.getSourceSet();
    final LibraryDescriptor descriptor = getDescriptor();
    // Only libraries with Angular content depend on an IDL file. executeTask also requires an
    // Angular package, so a library with Angular content but no package still gets the dependency
    // and produces an empty map.
    if (descriptor.getContent().getAngular() != null) {
      switch (descriptor.getContent().getImplementation()) {
        case json:
          sourceSet.add(Files.libs_LIBRARY__LIBRARY_library_idl_json(libraryName));
          break;
        case lrep:
          sourceSet.add(Files.libs_LIBRARY__LIBRARY_library_lrep_idl_xml(libraryName));
          break;
        default:
          break;
      }
    }
    return sourceSet;
  }

  private LibraryDescriptor getDescriptor() {
    // The cast assumes the source manager returns a JsonDocumentSource for the descriptor path.
    if (libraryDescriptor == null) {
      final JsonDocumentSource descriptorSource = (JsonDocumentSource) getSourceManager()
          .getSource(Files.libs_LIBRARY__library_descriptor_xml(libraryName));
      libraryDescriptor = descriptorSource
          .getJsonDocument(LibraryDescriptor.class);
    }
    return libraryDescriptor;
  }

  @Override
  protected void executeTask(final int dependencyLevel) throws BuildException {

    try {
      final TypescriptImports typescriptImports = new TypescriptImports();
      final LibraryDescriptor descriptor = getDescriptor();
      typescriptImports.setName(descriptor.getName());
      // When this check fails, the file is still written, holding only the library name and no
      // entries.
      if (descriptor.getContent().getAngular() != null
          && descriptor.getContent().getAngular().getPackage() != null) {

        switch (descriptor.getContent().getImplementation()) {
          case json:
            final IDLSource idlSource = (IDLSource) getSourceManager()
                .getSource(Files.libs_LIBRARY__LIBRARY_library_idl_json(libraryName));
            final JsonIdlImportSource idlImportSource =
                (JsonIdlImportSource) idlSource.getIDLImportSource();
            final Idl idl = idlImportSource.getOriginalIdl();
            // Walks every class of every package in the original JSON IDL and keys each entry by
            // the class id.
            idl.getPackages().forEach(idlPackage -> idlPackage.getClasses().forEach(
                idlClass -> {
                  final TypescriptImport typescriptImport = new TypescriptImport();
                  typescriptImport.setName(idlClass.getName());
                  typescriptImport
                      .setFrom(descriptor.getContent().getAngular().getPackage().getName());
                  if (idlClass.getAppliedStereotypes() != null) {
                    idlClass.getAppliedStereotypes().stream()
                        .filter(xumlAppliedStereotype ->
                            xumlAppliedStereotype.getStereotype().equals("TypescriptClass"))
                        .forEach(xumlAppliedStereotype -> {
                          // The current name and module are passed as the second argument of each
                          // tag lookup. For example, a class Order with only importName="OrderDto"
                          // becomes OrderDto imported from the Angular package name, and the
                          // module is left unchanged.
                          typescriptImport.setName(
                              xumlAppliedStereotype.getSimpleTagValue(
                                  "importName", typescriptImport.getName()));
                          typescriptImport.setFrom(
                              xumlAppliedStereotype.getSimpleTagValue(
                                  "importFrom", typescriptImport.getFrom()));
                        });
                  }
                  typescriptImports.getMap().put(
                      idlClass.getId(), typescriptImport);
                }
            ));
            break;
          case lrep:
            final IDLSource lrepIdlSource = (IDLSource) getSourceManager()
                .getSource(Files.libs_LIBRARY__LIBRARY_library_lrep_idl_xml(libraryName));
            // The lrep branch keys entries by the allClasses map key rather than by a property of
            // the class.
            for (final Map.Entry<String, UmlElement> classEntry :
                lrepIdlSource.getIDLImportSource().getElementMaps().allClasses.entrySet()) {
              final UmlElement idlClass = classEntry.getValue();
              final TypescriptImport typescriptImport = new TypescriptImport();
              typescriptImport.setName(idlClass.getName());
              typescriptImport
                  .setFrom(descriptor.getContent().getAngular().getPackage().getName());
              if (idlClass.getStereotypes() != null) {
                idlClass.getStereotypes().stream()
                    .filter(xumlAppliedStereotype ->
                        xumlAppliedStereotype.getName().equals("TypescriptClass"))
                    .forEach(xumlAppliedStereotype -> {
                      // Unlike the JSON branch, no current value is passed here. Both values come
                      // from the class's own properties, and toString is called on whatever
                      // getPropertyValueQuietly returns.
                      typescriptImport.setName(
                          idlClass.getPropertyValueQuietly(
                              "importName").toString());
                      typescriptImport.setFrom(
                          idlClass.getPropertyValueQuietly(
                              "importFrom").toString());
                    });
              }
              typescriptImports.getMap().put(
                  classEntry.getKey(), typescriptImport);
            }
            break;
          default:
            break;
        }
      }

      final DOMResult result = new DOMResult();
      // The map is marshalled into an in-memory DOM first, so it can be written through
      // DomUtilities.serialize.
      JaxbUtils.marshalXml(typescriptImports, result);
      DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
    } catch (final Exception e) {
      // Any failure, including a failed cast or lookup above, goes to the error handler instead of
      // propagating as a BuildException.
      getErrorHandler().error(e);
    }

  }

  @Override
  public Source getXSLTTransformSource() {
    try {
      // Reads the file that executeTask wrote. If building the StreamSource throws, this method
      // returns null instead.
      return new StreamSource(getDestinationFile());
    } catch (final Exception e) {
      return null;
    }
  }
}
