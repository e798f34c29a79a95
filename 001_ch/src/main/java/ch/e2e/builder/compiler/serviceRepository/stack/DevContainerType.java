/*
 * Lists the two dev-container kinds with their JSON names and a per-kind port, fixed once when the
 * enum class loads.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import ch.e2e.builder.compiler.utils.EnvUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum DevContainerType {

    @JsonProperty("xuml-dev")
    XUML,

    @JsonProperty("ng-dev")
    ANGULAR;

    // read from <NAME>_DEV_SERVICE_PORT, falling back to 8080
    private final int port = EnvUtils.get(String.format("%s_DEV_SERVICE_PORT", name()), 8080);

    public int getPort() {
        return port;
    }

}
