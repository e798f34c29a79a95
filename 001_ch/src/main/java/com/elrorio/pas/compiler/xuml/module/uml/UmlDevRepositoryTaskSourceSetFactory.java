/*
 * Tells the build which sources a development repository compile task depends on, for ids ending
 * in ".dev.rep.uml.compile". project.xml is the single before-source. It is read as a JSON
 * document to get the project name, which picks the dev UML file, and the resources zip is the
 * other source.
 */
package com.elrorio.pas.compiler.xuml.module.uml;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskSourceSetFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.util.HashSet;
import java.util.Set;

public class UmlDevRepositoryTaskSourceSetFactory extends TaskSourceSetFactory {

    @Override
    public Boolean select(String id) {
        // Such ids also end in ".uml.compile", so UmlTaskSourceSetFactory.select returns true for
        // them as well.
        return id.endsWith(".dev.rep.uml.compile");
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

        // The cast needs project.xml to be held as a JsonDocumentSource; any other source type
        // raises ClassCastException.
        XumlProject projectDocument = ((JsonDocumentSource) sourceManager.getSource("project.xml")).getJsonDocument(XumlProject.class);
        result.add(Files.uml__PROJECTNAME_dev_xml(projectDocument.getName()));
        result.add("resources/resources.zip");
        return result;
    }
}
