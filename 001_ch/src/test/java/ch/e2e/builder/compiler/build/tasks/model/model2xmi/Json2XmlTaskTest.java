/*
 * Runs Json2XmlTask on a minimal project.json and checks that it writes the project as namespaced
 * XML and also keeps the parsed JSON as an XumlProject. The task factory creates the task for the
 * id project.xml. The catch-all source factory makes project.json readable as a project file.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi;

import ch.e2e.builder.compiler.build.tasks.source.ProjectFileSource;
import ch.e2e.builder.compiler.build.tasks.source.SimpleSourceFactory;
import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;
import ch.e2e.builder.compiler.build.tasks.source.SourceManagerFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

import static org.junit.jupiter.api.Assertions.*;

class Json2XmlTaskTest {

    @TempDir
    Path temp;

    @Test
    void writesTheProjectDocumentAsXml() throws Exception {
        Path project = Files.createDirectories(temp.resolve("project"));
        // name and servicePort come back as attributes of the root element; the number 12345
        // appears as the string "12345".
        Files.writeString(project.resolve("project.json"), "{\"name\": \"Demo\", \"projectId\": \"p-1\", \"servicePort\": 12345}");

        SourceManagerFactory factory = new SourceManagerFactory();
        factory.addSourceFactory(new SimpleSourceFactory(id -> true, ProjectFileSource.class));
        factory.addTaskFactory(new SimpleTaskFactory(Json2XmlTask.class, 2.0));
        // Asking for project.xml creates the task; execute then reads project.json and writes the
        // destination file parsed below.
        Json2XmlTask task = (Json2XmlTask) factory.createSourceManager(project.toFile()).getSource("project.xml");
        task.execute();

        assertFalse(task.getErrorHandler().hasErrors());
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed for getNamespaceURI and getLocalName to return values;
        // without it both give null.
        builderFactory.setNamespaceAware(true);
        Element root = builderFactory.newDocumentBuilder().parse(task.getDestinationFile()).getDocumentElement();
        assertEquals("http://elrorio-group.com/xuml", root.getNamespaceURI());
        assertEquals("project", root.getLocalName());
        assertEquals("Demo", root.getAttribute("name"));
        assertEquals("12345", root.getAttribute("servicePort"));
        // projectId is checked through the typed JSON document that the task keeps, not through an
        // XML attribute.
        assertEquals("p-1", task.getJsonDocument(XumlProject.class).getProjectId());
    }
}
