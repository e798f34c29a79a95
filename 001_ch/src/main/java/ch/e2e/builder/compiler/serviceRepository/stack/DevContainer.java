/*
 * Shared base for dev-container requests and responses: a container type plus a string label map,
 * both XML elements, with empty values left out of JSON. Subclasses set the type and add labels
 * through the protected methods, while outside callers can only read them.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({DevContainerResponse.class})
@JsonInclude(value = JsonInclude.Include.NON_EMPTY, content = JsonInclude.Include.NON_EMPTY)
abstract class DevContainer {

    @XmlElement
    private DevContainerType type;

    @XmlElement
    private Map<String, String> labels = new HashMap<>();

    public DevContainerType getType() {
        return type;
    }

    protected void setType(DevContainerType type) {
        this.type = type;
    }

    // Returns a read-only view, so labels can only be changed through putLabel.
    public Map<String, String> getLabels() {
        return Collections.unmodifiableMap(labels);
    }

    protected void putLabel(String key, String value) {
        labels.put(key, value);
    }

    public String getLabel(String key) {
        return labels.get(key);
    }
}
