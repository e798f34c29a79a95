package ch.e2e.builder.compiler.build.tasks.model.libraries;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * The data of the <code>XumlLibraryClass</code> annotation of a class in a jar:
 * the name of the xUML interface the class implements.
 */
public class AnnotationMetadata
{
    private String name;

    public AnnotationMetadata ()
    {
    }

    public AnnotationMetadata (String name)
    {
        this.name = name;
    }

    @XmlAttribute
    public String getName ()
    {
        return name;
    }

    public void setName (String name)
    {
        this.name = name;
    }
}
