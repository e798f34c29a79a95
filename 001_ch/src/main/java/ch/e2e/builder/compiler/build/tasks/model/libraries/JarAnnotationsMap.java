/*
 * JAXB root type wrapping a map from string keys to AnnotationMetadata, so a jar's annotations can
 * be written to and read back from XML.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement (name = "jarAnnotationsMap")
public class JarAnnotationsMap
{
    // Starts as an empty map rather than null; setMap replaces the whole map.
    private Map<String, AnnotationMetadata> map = new HashMap<> ();

    public Map<String, AnnotationMetadata> getMap ()
    {
        return map;
    }

    public void setMap (Map<String, AnnotationMetadata> map)
    {
        this.map = map;
    }
}
