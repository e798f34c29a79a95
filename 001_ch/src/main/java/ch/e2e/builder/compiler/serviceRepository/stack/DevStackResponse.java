/*
 * Root "dev_stack" XML element for a returned stack: the inherited containers plus the stack's id.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "dev_stack")
public class DevStackResponse extends DevStack<DevContainerResponse> {

    /**
     * Has no setter, so it is filled only by deserialization.
     */
    @XmlElement
    private String id;

    public String getId() {
        return id;
    }
}
