/*
 * Describes one composite from its XML element, reading the control setting name, protocol and
 * version once in the constructor and forming its full name from the document's unique id and its
 * own name. The visible flag is the only mutable state, and it starts false. getType folds the
 * error bits of the composite and of all its deployments into one tree type, and addDeployment
 * wraps each deployment element in a Deployment that points back to this composite.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.compiler.document.UmlDocument;

import org.w3c.dom.Element;

/**
 * The descriptor object for composites in a uml document.
 * @see UmlDocument
 */
public class Composite extends CompilableObject
{
    private final String controlPortSettingName;
    private final String protocol;
    private final String folderName;
    private final String componentVersion;
    private boolean visible = false;

    /**
     * Creates an instance of Composite from xml.
     * @param compositeElement
     * @param umlDocument
     */
    public Composite(Element compositeElement, UmlDocument umlDocument)
    {
        super(compositeElement, umlDocument);
        controlPortSettingName = getControlPortSettingName(compositeElement);
        protocol = compositeElement.getAttribute("protocol");
        // The full name joins the document's unique id and this composite's name with a dot, so id
        // "42" and name "Orders" give "42.Orders".
        folderName = umlDocument.getUniqueId() + "." + getName();
        componentVersion = compositeElement.getAttribute("version");
    }

    private static String getControlPortSettingName(Element element)
    {
        String control = element.getAttribute("control");
        // Only a "${...}" value yields a name: "${ctlPort}" becomes "ctlPort" by dropping the
        // first two characters and the last one. Any other value, including an empty attribute,
        // gives "".
        return control.startsWith("${") ? control.substring(2, control.length() - 1) : "";
    }

    public String getControlPortSettingName()
    {
        return controlPortSettingName;
    }

    public String getComponentVersion()
    {
        return componentVersion;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public String getFullName()
    {
        return folderName;
    }

    public String getProtocol()
    {
        return protocol;
    }

    @Override
    public String getErrorLogExtension()
    {
        return ".composite.errors";
    }

    @Override
    public int getType()
    {
        // The error types of all deployments are ORed together, so bit 4 set on any single
        // deployment is enough to mark the whole composite.
        int deploymentErrors = 0;
        int errorType = getErrorType();
        for (Deployment deployment : getDeployments())
            deploymentErrors |= deployment.getDeployErrorHandler().getErrorType();
        int result;
        // A deployment error outranks every error state of the composite itself. For example,
        // errorType 1 with deployment bits 4 still gives COMPOSITE_WITH_DEPLOY_ERRORS. Without
        // that, errorType 10 (8|2) gives the fatal type before the warnings type is reached.
        if ((deploymentErrors & 4) != 0)
            result = TypeConstants.COMPOSITE_WITH_DEPLOY_ERRORS;
        else if (errorType == 1)
            result = TypeConstants.COMPOSITE_WITH_NOERRORS;
        else if ((errorType & 8) != 0)
            result = TypeConstants.COMPOSITE_WITH_FATALERRORS;
        else if ((errorType & 4) != 0)
            result = TypeConstants.COMPOSITE_WITH_ERRORS;
        else if ((errorType & 2) != 0)
            result = TypeConstants.COMPOSITE_WITH_WARNINGS;
        else if ((deploymentErrors & 4) != 0)
            result = TypeConstants.COMPOSITE_WITH_DEPLOY_ERRORS;
        else
            result = TypeConstants.COMPOSITE;
        return result;
    }

    @Override
    public String getRepositoryFileExtension()
    {
        return ".rep";
    }

    @Override
    public String getDescriptorFileExpansion()
    {
        return ".composite";
    }

    @Override
    protected void addDeployment(Element xmlElement)
    {
        addDeployment(new Deployment(xmlElement, this));
    }

}
