/*
 * Describes the deployment of a library, supplying the XPath that finds its configuration element
 * and the name of its descriptor file.
 */
package ch.e2e.builder.compiler.descriptor;

import org.w3c.dom.Element;

/**
 * The deployment of a library.
 */
public class LibraryDeployment extends Deployment
{
    /**
     * Creates an instance of LibraryDeployment.
     * @param name {@link String}
     */
    public LibraryDeployment(String name)
    {
        super(name);
    }

    public LibraryDeployment(String name, CompilableObject compilableObject)
    {
        super(name, compilableObject);
        // The deployment takes over the UML location of the object it deploys.
        setUmlLocation(compilableObject.getUmlLocation());
    }

    public LibraryDeployment(Element xmlElement, CompilableObject compilableObject)
    {
        super(xmlElement, compilableObject);
    }

    @Override
    public String getNameXPath(String configuration)
    {
        // The configuration name is placed between single quotes, e.g. "core" gives
        // //Library[@name='core'].
        return "//Library[@name='" + configuration + "']";
    }

    @Override
    public String getBackwardNameXPath(String configuration)
    {
        // Same lookup against Module elements instead of Library elements.
        return "//Module[@name='" + configuration + "']";
    }

    @Override
    public String getFilename()
    {
        // For example, the name "core" gives "core.library.descriptor".
        return getName() + ".library" + ".descriptor";
    }

}
