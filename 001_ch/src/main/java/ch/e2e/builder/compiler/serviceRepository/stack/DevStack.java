/*
 * Holds an ordered list of containers, written as "container" elements in XML and as "stack" in
 * JSON. Subclasses append, and callers read a read-only view.
 */
package ch.e2e.builder.compiler.serviceRepository.stack;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

abstract class DevStack<E extends DevContainer> {

    @XmlElement(name = "container")
    @JsonProperty("stack")
    private List<E> containers = new ArrayList<>();

    public List<E> getContainers() {
        return Collections.unmodifiableList(containers);
    }

    protected void addContainer(E container) {
        containers.add(container);
    }

    /**
     * Scans in insertion order and returns the earliest match, or null when no container has that
     * type.
     */
    public E getFirstContainerOfType(DevContainerType type) {
        return getContainers().stream()
                .filter(devContainer -> devContainer.getType() == type)
                .findFirst()
                .orElse(null);
    }
}
