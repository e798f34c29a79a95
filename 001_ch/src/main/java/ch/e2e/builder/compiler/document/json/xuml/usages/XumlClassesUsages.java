/*
 * Maps the xuml "classesUsages" root element, which wraps a list of XumlClassUsages entries. Each
 * entry is read from a classUsages child in the xuml namespace, giving two levels: classes, then
 * their usages.
 */
package ch.e2e.builder.compiler.document.json.xuml.usages;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "classesUsages", namespace = "http://elrorio-group.com/xuml")
public class XumlClassesUsages implements XumlDocument {

    @XmlElement(namespace = "http://elrorio-group.com/xuml")
    private List<XumlClassUsages> classUsages;

    public List<XumlClassUsages> getClassUsages() {
        return classUsages;
    }

    public void setClassUsages(List<XumlClassUsages> classUsages) {
        this.classUsages = classUsages;
    }
}
