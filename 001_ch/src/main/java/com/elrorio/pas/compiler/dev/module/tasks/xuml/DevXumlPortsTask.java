/*
 * Gathers the port numbers used by the xUML project, writes them to the task's destination file as
 * an XML list of port elements, and serves that list as a JSON document source. getSourceSet lists
 * project.xml plus one components file for each .api.json file in the project's api folder, and
 * stores that list in a field. executeTask reads the project's service and control ports, then
 * walks every component stereotype of each listed file looking for known port tags. executeTask
 * therefore depends on getSourceSet having run first to fill that list.
 */
package com.elrorio.pas.compiler.dev.module.tasks.xuml;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.JsonDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlAppliedStereotype;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponent;
import ch.e2e.builder.compiler.document.json.xuml.component.XumlComponents;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

public class DevXumlPortsTask extends CacheAbleTask implements JsonDocumentSource {
    public static final String TASK_ID = "dev.xuml.ports.xml";

    /**
     * Maps a stereotype name to the tags whose values are read as ports; a stereotype not listed
     * here adds no ports.
     */
    private static final Map<String, String[]> STEREOTYPE_PORT_TAGS = new HashMap<>();

    static {
        STEREOTYPE_PORT_TAGS.put("E2ERESTService", new String[] {"port", "tracePort"});
    }

    /**
     * Holds the result written by executeTask, or the one getJsonDocument reads back from disk.
     */
    private JsonDocument jsonDocument;

    /**
     * getSourceSet sets this list and collectApiPorts reads it.
     */
    private List<String> apiFileNames;

    public static Boolean select(String taskOrGroupId) {
        return taskOrGroupId.matches(TASK_ID);
    }

    public DevXumlPortsTask(SourceManager source, String taskId) {
        super(source, taskId);
    }

    @Override
    protected Set<String> getSourceSet() {
        Set<String> sourceSet = super.getSourceSet();
        sourceSet.add("project.xml");

        apiFileNames = collectApiFileNames();
        sourceSet.addAll(apiFileNames);

        return sourceSet;
    }

    private List<String> collectApiFileNames() {
        // Keeps only names ending in .api.json. File.list returns null when the api folder is
        // missing or unreadable, and that case yields an empty list. For example, orders.api.json
        // becomes orders, which is then mapped through Files.api__APINAME__APINAME_components_xml.
        String[] apiJsonFileNames = new File(this.getSourceManager().getProjectFolder(), "api")
                .list((d, n) -> n.endsWith(".api.json"));

        return apiJsonFileNames != null
                ? Arrays.stream(apiJsonFileNames)
                    .map(DevXumlPortsTask::getApiName)
                    .map(Files::api__APINAME__APINAME_components_xml)
                    .collect(Collectors.toList())
                : Collections.emptyList();
    }

    private static String getApiName(String apiJsonFileName) {
        return apiJsonFileName.replace(".api.json", "");
    }

    @Override
    protected void executeTask(int dependencyLevel) throws BuildException {
        jsonDocument = new Result(collectPorts());
        JaxbUtils.marshalXml(jsonDocument, getDestinationFile());
    }

    private List<Integer> collectPorts() {
        List<Integer> ports = new ArrayList<>();
        // Project ports come first, then API ports in file, component and stereotype order, and
        // duplicates are kept.
        ports.addAll(collectProjectPorts());
        ports.addAll(collectApiPorts());

        return ports;
    }

    private List<Integer> collectProjectPorts() {
        XumlProject project = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml"))
                .getJsonDocument(XumlProject.class);

        List<Integer> ports = new ArrayList<>();
        ports.add(project.getServicePort());
        ports.add(project.getControlPort());

        return ports;
    }

    private List<Integer> collectApiPorts() {
        List<Integer> apiPorts = new ArrayList<>();

        for (String apiFileName : apiFileNames) {
            XumlComponents xumlComponents = ((JsonDocumentSource) this.getSourceManager().getSource(apiFileName))
                    .getJsonDocument(XumlComponents.class);

            for (XumlComponent component : xumlComponents.getComponent()) {
                for (XumlAppliedStereotype stereotype : component.getAppliedStereotypes()) {
                    apiPorts.addAll(getApiPorts(stereotype));
                }
            }
        }

        return apiPorts;
    }

    private static List<Integer> getApiPorts(XumlAppliedStereotype stereotype) {
        // For example, an E2ERESTService stereotype with port 8080 and tracePort abc yields
        // [8080], because a value that does not parse as an integer is skipped. A missing tag
        // value is skipped as well.
        String[] tags = STEREOTYPE_PORT_TAGS.get(stereotype.getStereotype());

        if (tags != null) {
            List<Integer> ports = new ArrayList<>(tags.length);

            for (String tag : tags) {
                Object port = stereotype.getSimpleTagValue(tag, null);

                if (port != null) {
                    try {
                        ports.add(Integer.valueOf(port.toString()));
                    } catch (NumberFormatException e) {
                    }
                }
            }

            return ports;
        }

        return Collections.emptyList();
    }

    @Override
    public <T extends JsonDocument> T getJsonDocument(Class<T> clazz) {
        // Reads the file only when no document is held yet, so after executeTask the in-memory
        // result is returned, and a failed read leaves null. The cast is unchecked, so the caller
        // gets a Result whatever class it asks for.
        if (jsonDocument == null) {
            try {
                jsonDocument = JaxbUtils.unmarshalXml(getFile(), clazz);
            } catch (Exception e) {
                // Document stays null if the file cannot be read
            }
        }

        //noinspection unchecked
        return (T) jsonDocument;
    }

    @XmlRootElement
    public static class Result implements JsonDocument {
        @XmlElementWrapper
        @XmlElement(name = "port")
        private List<Integer> ports;

        public Result(List<Integer> ports) {
            this.ports = ports;
        }

        public Result() {}

        public List<Integer> getPorts() {
            // A null list, as after the no-arg constructor that JAXB uses, reads as empty, and
            // callers get a read-only view.
            return ports == null ? Collections.emptyList() : Collections.unmodifiableList(ports);
        }

        @Override
        public boolean equals(Object other) {
            if (other == null || getClass() != other.getClass()) {
                return false;
            }
            Result that = (Result) other;

            // Equality and hash follow the port lists, so order matters: [80, 81] and [81, 80] are
            // not equal.
            return this.getPorts().equals(that.getPorts());
        }

        @Override
        public int hashCode() {
            return this.getPorts().hashCode();
        }
    }
}
