/*
 * Lists the sources a UML compile task depends on, for any id ending in ".uml.compile".
 * project.xml is read first to get the project name, which names the configuration service and
 * security files. Fixed base files, one import file per library name and files derived from
 * matching project source files are then added to the returned set, where duplicates fold
 * together.
 */
package com.elrorio.pas.compiler.xuml.module.uml;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskSourceSetFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

public class UmlTaskSourceSetFactory extends TaskSourceSetFactory {

    @Override
    public Boolean select(String id) {
        return id.endsWith(".uml.compile");
    }

    @Override
    public Set<String> getBeforeSourceSet(SourceManager sourceManager) {
        Set<String> result = new HashSet<>();
        result.add("project.xml");
        return result;
    }

    @Override
    public Set<String> getSourceSet(SourceManager sourceManager) {
        Set<String> result = new HashSet<>();

        // project.xml must be loaded as a JsonDocumentSource for this cast, and it is also listed
        // as a before-source above.
        XumlProject projectDocument = ((JsonDocumentSource) sourceManager.getSource("project.xml")).getJsonDocument(XumlProject.class);
        result.add("project.xml");
        result.add(Files.uml__PROJECTNAME_configuration_service_xml(projectDocument.getName()));
        result.add(Files.uml__PROJECTNAME_security_xml(projectDocument.getName()));

        result.add("uml/xuml_base.xml");
        result.add("uml/dataModel.xml");
        result.add("uml/aliases.xml");
        // Each library name maps to one import file, so a library named "core" gives
        // "uml/imports/core.import.xml".
        result.addAll(LibrariesHelper.getLibrariesNameSet(sourceManager).stream().map(libName -> "uml/imports/"+ libName + ".import.xml").collect(Collectors.toSet()));
        try {
            final Path projectPath = sourceManager.getProjectFolder().toPath();
            sourceManager.getSourceFilesStream()
                    .filter(path -> {
                                // relative path without leading slash
                                String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"),"/");
                                return s.endsWith(".library.json")
                                        || s.endsWith(".bpmn.json")
                                        || s.endsWith(".module.json")
                                        || s.endsWith(".api.json")
                                        || s.endsWith(".jar");
                            }
                    )
                    .forEach(path -> {
                                // relative path without leading slash
                                String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"),"/");
                                // The tests run in this order, and only the file name goes into
                                // the result, not its folder. For example, "a/b/Order.bpmn.json"
                                // yields "uml/imports/Order.bpmn.import.xml",
                                // "uml/Order.bpmn.implementation.xml" and
                                // "uml/Order.bpmn.service.xml".
                                if (s.endsWith(".library.json")) {
                                    result.add("uml/imports/" + path.getFileName().toString().replace(".library.json", ".import.xml"));
                                }
                                else if (s.endsWith(".bpmn.json")) {
                                    result.add("uml/imports/" + path.getFileName().toString().replace(".bpmn.json", ".bpmn.import.xml"));
                                    result.add("uml/" + path.getFileName().toString().replace(".bpmn.json", ".bpmn.implementation.xml"));
                                    result.add("uml/" + path.getFileName().toString().replace(".bpmn.json", ".bpmn.service.xml"));
                                }
                                else if (s.endsWith(".module.json") || s.endsWith(".api.json")) {
                                    // Only ".json" is swapped, so "Billing.api.json" gives
                                    // "uml/Billing.api.xml" and "Shop.module.json" gives
                                    // "uml/Shop.module.xml".
                                    result.add("uml/" + path.getFileName().toString().replace(".json", ".xml"));
                                }
                                else if (s.endsWith(".jar")) {
                                    // A jar at "lib/x.jar" gives "uml/imports/x.import.jar" and
                                    // "uml/x.jar.module.xml"; the second name keeps the full jar
                                    // name.
                                    result.add("uml/imports/" + path.getFileName().toString().replace(".jar",".import.jar"));
                                    result.add("uml/" + path.getFileName().toString() + ".module.xml");
                                }
                            }
                    );
        } catch (IOException e) {
            //ignore
        }
        // If reading the project folder or listing source files throws IOException, the returned
        // set holds only what was added before the failure.
        return result;
    }
}
