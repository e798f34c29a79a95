/*
 * A container as returned by the service: id and hostname from the response, with port and project
 * id derived from the type and labels.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import ch.e2e.builder.compiler.serviceRepository.ServiceRepositoryService;

import javax.xml.bind.annotation.XmlElement;

public class DevContainerResponse extends DevContainer {

    @XmlElement
    private String id;

    @XmlElement
    private String hostname;

    public String getId() {
        return id;
    }

    public String getHostname() {
        return hostname;
    }

    /**
     * Comes from the type's configured port, not from response data.
     */
    public int getPort() {
        return getType().getPort();
    }

    /**
     * Reads the project.id label under the prefix for this type. A null type fails at the switch.
     */
    public String getProjectId() {
        switch (getType()) {
            case XUML:
                return getLabel(ServiceRepositoryService.XUML_DEV_CUSTOM_LABEL_PREFIX + "project.id");
            case ANGULAR:
                return getLabel(ServiceRepositoryService.ANGULAR_DEV_CUSTOM_LABEL_PREFIX + "project.id");
            default:
                throw new IllegalStateException();
        }
    }
}
