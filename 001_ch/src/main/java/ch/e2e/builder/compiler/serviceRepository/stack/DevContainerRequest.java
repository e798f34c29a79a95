/*
 * Builds a dev-container request fluently from a container type, collecting ports, labels and
 * environment entries stored as "KEY=value" strings. Setting the type also seeds a PORT variable
 * and a port from that type. The env methods keep at most one entry per key, with the newest value
 * winning.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_EMPTY)
public class DevContainerRequest extends DevContainer {

    @JsonProperty
    private List<Integer> ports = new ArrayList<>();

    @JsonProperty
    private List<String> env = new ArrayList<>();

    /**
     * Field initializers run before this body, so the ports and env lists already exist when the
     * overridden setType fills them.
     */
    public DevContainerRequest(DevContainerType type) {
        this.setType(type);
    }

    /**
     * For a type whose port is 8080, this yields env ["PORT=8080"] and ports [8080]; a later
     * env("PORT", ...) replaces that entry.
     */
    @Override
    protected void setType(DevContainerType type) {
        super.setType(type);

        env("PORT", String.valueOf(type.getPort()));

        port(type.getPort());
    }

    public DevContainerRequest ports(List<Integer> ports) {
        this.ports.addAll(ports);
        return this;
    }

    public DevContainerRequest port(int port) {
        ports.add(port);
        return this;
    }

    public DevContainerRequest label(String key, String value) {
        putLabel(key, value);
        return this;
    }

    /**
     * Each entry goes through env(key, value), so null values are skipped and repeated keys
     * replace earlier entries.
     */
    public DevContainerRequest env(Map<String, String> env) {
        for (Map.Entry<String, String> entry : env.entrySet()) {
            env(entry.getKey(), entry.getValue());
        }

        return this;
    }

    /**
     * A null value is ignored and leaves any existing entry for the key unchanged.
     */
    public DevContainerRequest env(String key, String value) {
        if (value != null) {
            // replace any earlier "KEY=value" entry for the same key
            env.removeIf(s -> s.startsWith(key + "="));
            env.add(key + "=" + value);
        }
        return this;
    }
}
