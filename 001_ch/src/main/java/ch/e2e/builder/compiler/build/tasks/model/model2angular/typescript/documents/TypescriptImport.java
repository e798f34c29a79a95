package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.documents;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * The TypeScript import of a class: its name and the module it comes from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TypescriptImport {

    @XmlAttribute
    private String name;

    @XmlAttribute
    private String from;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
