/*
 * Holds project-level settings read from a project root element. These are identifiers, name,
 * version, category, three ports, hostname, environment and deployment type, plus a nested
 * application object. Most values pass through plain accessors unchanged. Environment and
 * deployment type are stored exactly as given, but their getters only ever return one of two
 * allowed constants. They match case-insensitively and fall back to the first constant.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import ch.e2e.builder.compiler.document.json.xuml.project.XumlApplication;

import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * XumlProject represents the project extensions added to a xuml model file for generating
 * code.
 */
@XmlRootElement(name = "project", namespace = "http://elrorio-group.com/xuml")
public class XumlProject extends XumlElement implements XumlDocument {

    public static final String DEPLOYMENT_TYPE_bridge = "bridge";
    public static final String DEPLOYMENT_TYPE_docker = "docker";

    /**
     * Index 0 of each array is the default, both for the field's initial value and for the
     * getter's fallback, so reordering the arrays changes the defaults.
     */
    private static final String[] ENVIRONMENTS = new String[]{"production", "dev"};
    private static final String[] DEPLOYMENT_TYPES = new String[]{DEPLOYMENT_TYPE_bridge, DEPLOYMENT_TYPE_docker};

    @XmlAttribute
    private String profileId;
    @XmlAttribute
    private String projectId;
    @XmlAttribute
    private String name;
    @XmlAttribute
    private String version;
    @XmlAttribute
    private String category;
    @XmlAttribute
    private Integer servicePort;
    @XmlAttribute
    private Integer controlPort;
    @XmlAttribute
    private Integer proxyPort;
    /**
     * Holds the raw, unchecked value. It has no field annotation because binding goes through the
     * annotated setter.
     */
    private String environment = ENVIRONMENTS[0];

    private XumlApplication application = new XumlApplication();

    private String deploymentType = DEPLOYMENT_TYPES[0];
    @XmlAttribute
    private String hostname;

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(final String profileId) {
        this.profileId = profileId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(final String category) {
        this.category = category;
    }

    public Integer getServicePort() {
        return servicePort;
    }

    public void setServicePort(final Integer servicePort) {
        this.servicePort = servicePort;
    }

    public Integer getControlPort() {
        return controlPort;
    }

    public void setControlPort(final Integer controlPort) {
        this.controlPort = controlPort;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) { this.proxyPort = proxyPort; }

    public String getEnvironment() {
        // If the JVM system property ch.e2e.builder.development is "true", "dev" is returned
        // whatever was stored. Boolean.getBoolean reads system properties, not OS environment
        // variables.
        if (Boolean.getBoolean("ch.e2e.builder.development")) {
            return ENVIRONMENTS[1];
        }
        // Returns the canonical constant for a case-insensitive match, e.g. "PRODUCTION" gives
        // "production". A null or unknown value such as "test" falls back to "production".
        return Stream.of(ENVIRONMENTS)
                .filter(env -> env.equalsIgnoreCase(environment))
                .findFirst().orElse(ENVIRONMENTS[0]);
    }

    @XmlAttribute
    public void setEnvironment(final String environment) {
        this.environment = environment;
    }

    public XumlApplication getApplication() {
        // After setApplication(null), a fresh empty application is created and kept, so this
        // getter never returns null.
        if (application == null) {
            application = new XumlApplication();
        }
        return application;
    }

    public void setApplication(final XumlApplication application) {
        this.application = application;
    }

    public String getDeploymentType() {
        // Returns the canonical constant for a case-insensitive match, e.g. "DOCKER" gives
        // "docker". A null or unknown value falls back to "bridge".
        return Stream.of(DEPLOYMENT_TYPES)
                .filter(env -> env.equalsIgnoreCase(deploymentType))
                .findFirst().orElse(DEPLOYMENT_TYPES[0]);
    }

    @XmlAttribute
    public void setDeploymentType(final String deploymentType) {
        this.deploymentType = deploymentType;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(final String hostname) {
        this.hostname = hostname;
    }
}
