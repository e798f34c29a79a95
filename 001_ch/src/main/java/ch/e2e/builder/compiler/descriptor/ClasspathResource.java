package ch.e2e.builder.compiler.descriptor;

import org.w3c.dom.Element;

/**
 * Class containing classpath resource information.
 */
public class ClasspathResource extends RepositoryResource {
    
    /**
     * Creates a new ClasspathResource instance.
     *
     * @param xmlElement the xml-element containing the information
     * @param parent     the parent element
     */
    public ClasspathResource(Element xmlElement, DescriptorElement parent) {
        super(xmlElement, parent);
    }
    
}
