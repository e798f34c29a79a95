/*
 * Read-only JAXB mapping of a deployment's id, user id and start time, each taken from an
 * attribute; the class has getters but no setters.
 */
package ch.e2e.builder.compiler.document.json;

import ch.e2e.builder.compiler.document.JsonDocument;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class DeploymentInfo implements JsonDocument {

    @XmlAttribute
    private String deploymentId;

    @XmlAttribute
    private String userId;

    /**
     * A primitive long, so a missing attribute leaves 0 rather than null.
     */
    @XmlAttribute
    private long startTime;

    public String getDeploymentId() {
        return deploymentId;
    }

    public String getUserId() {
        return userId;
    }

    public long getStartTime() {
        return startTime;
    }
}
