/*
 * Maps the xuml "classUsages" root element: a class path from the attribute "class", and one
 * XumlClassUsage for each classUsage child element in the xuml namespace. The same type also
 * serves as a list entry inside XumlClassesUsages, so it can be read either as a document or
 * nested.
 */
package ch.e2e.builder.compiler.document.json.xuml.usages;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "classUsages", namespace = "http://elrorio-group.com/xuml")
public class XumlClassUsages implements XumlDocument {
    
    @XmlAttribute(name = "class")
    private String classPath;

    @XmlElement(namespace = "http://elrorio-group.com/xuml")
    private List<XumlClassUsage> classUsage;

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }

    public List<XumlClassUsage> getClassUsage() {
        return classUsage;
    }

    public void setClassUsage(List<XumlClassUsage> classUsage) {
        this.classUsage = classUsage;
    }
}
