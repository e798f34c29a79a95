/*
 * Single usage entry whose only data is a class path, read from and written to the XML attribute
 * "class".
 */
package ch.e2e.builder.compiler.document.json.xuml.usages;

import javax.xml.bind.annotation.XmlAttribute;

public class XumlClassUsage {
    
    @XmlAttribute(name = "class")
    private String classPath;

    public String getClassPath() {
        return classPath;
    }

    public void setClassPath(String classPath) {
        this.classPath = classPath;
    }
}
