/*
 * Root element of a components document in the xuml namespace. It holds the list of component
 * entries and is one of the types implementing the shared document interface.
 */
package ch.e2e.builder.compiler.document.json.xuml.component;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "components", namespace = "http://elrorio-group.com/xuml")
public class XumlComponents implements XumlDocument {
    /**
     * Each repeated component child element in the xuml namespace becomes one list entry. The list
     * stays null until it is set.
     */
    @XmlElement(namespace = "http://elrorio-group.com/xuml")
    private List<XumlComponent> component;

    public List<XumlComponent> getComponent() {
        return component;
    }

    public void setComponent(final List<XumlComponent> components) {
        component = components;
    }
}
