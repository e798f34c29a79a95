/*
 * Holds the TypeScript imports of a library keyed by IDL class id, bound by JAXB with field access
 * in the TypeScript namespace.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.documents;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The TypeScript imports of the classes of a library, by IDL class id.
 */
@XmlRootElement(name = "imports", namespace = TypescriptDocument.TS_NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class TypescriptImports implements TypescriptDocument {

    @XmlAttribute
    private String name;

    /**
     * JAXB writes the map as entry elements with key and value children. getMap returns this live
     * map, so callers fill it in place.
     */
    @XmlElement(namespace = TS_NAMESPACE)
    private Map<String, TypescriptImport> map = new HashMap<>();

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, TypescriptImport> getMap() {
        return map;
    }
}
