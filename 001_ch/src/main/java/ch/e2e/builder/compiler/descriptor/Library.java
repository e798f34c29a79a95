/*
 * Describes one library from its XML element. The constructor gathers the id of every nested
 * element and the version. checkLibraryBackends must run before canBuild gives a useful answer. It
 * fills the list of deployed service artifact ids and sets allBackendsDeployed, which starts
 * false. When the library has neither artifacts nor deployments, it also adds a default
 * LibraryDeployment. addDeployment wraps each deployment element in a LibraryDeployment, and
 * getType maps the library's own error bits to a module tree type.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.ConfigurationError;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The descriptor object for library in a uml document.
 * @see UmlDocument
 */
public class Library extends CompilableObject
{
    private ArrayList<String> elementIds;
    private boolean allBackendsDeployed;
    private ArrayList<String> deployedArtifacts;
    private String componentVersion;

    /**
     * Creates an instance of Library from xml.
     * @param libraryElement
     * @param umlDocument
     */
    public Library(Element libraryElement, UmlDocument umlDocument)
    {
        super(libraryElement, umlDocument);
        elementIds = new ArrayList<>();
        // All descendant ids are collected depth first in document order, and duplicates are kept.
        findElementIds(libraryElement, elementIds);
        componentVersion = libraryElement.getAttribute("version");
    }

    public String getComponentVersion()
    {
        return componentVersion;
    }

    @Override
    public String getErrorLogExtension()
    {
        return ".library.errors";
    }

    @Override
    public int getType()
    {
        int errorType = getErrorType();
        int result;
        // Exactly 1 means no errors. Otherwise the most severe bit wins: errorType 6 (4|2) gives
        // MODULE_WITH_ERRORS, not warnings.
        if (errorType == 1)
            result = TypeConstants.MODULE_WITH_NOERRORS;
        else if ((errorType & 8) != 0)
            result = TypeConstants.MODULE_WITH_FATALERRORS;
        else if ((errorType & 4) != 0)
            result = TypeConstants.MODULE_WITH_ERRORS;
        else if ((errorType & 2) != 0)
            result = TypeConstants.MODULE_WITH_WARNINGS;
        else
            result = TypeConstants.MODULE;
        return result;
    }

    @Override
    public void clear(boolean deleteErrorLogs)
    {
        clearAllErrors(deleteErrorLogs);
        super.clear();
    }

    public ArrayList<String> getElementIds()
    {
        return elementIds;
    }

    @Override
    public String getRepositoryFileExtension()
    {
        return ".lrep";
    }

    @Override
    public String getDescriptorFileExpansion()
    {
        return ".library";
    }

    @Override
    public boolean canBuild()
    {
        // This stays false until checkLibraryBackends has set allBackendsDeployed.
        return super.canBuild() && allBackendsDeployed;
    }

    public void checkLibraryBackends(Element libraryElement)
    {
        checkBackends(libraryElement);
        // This runs after checkBackends, which already treats the case of no artifacts and no
        // deployments as fully deployed. The default deployment added here is named after the
        // library.
        if (deployedArtifacts.size() == 0 && getDeployments().size() == 0)
            addDeployment(new LibraryDeployment(getName(), this));
    }

    @Override
    protected void addDeployment(Element xmlElement)
    {
        LibraryDeployment deployment = new LibraryDeployment(xmlElement, this);
        addDeployment(deployment);
    }

    private void findElementIds(Element moduleElement, ArrayList<String> elementIds)
    {
        NodeList children = moduleElement.getChildNodes();
        int length = children.getLength();
        for (int i = 0; i < length; i++)
        {
            Node node = moduleElement.getChildNodes().item(i);
            if (node instanceof Element)
            {
                Element child = (Element) node;
                if (child.hasAttribute("id"))
                    elementIds.add(child.getAttribute("id"));
                findElementIds(child, elementIds);
            }
        }
    }

    private void checkBackends(Element libraryElement)
    {
        deployedArtifacts = new ArrayList<>();
        try
        {
            // The XPath is evaluated relative to the library element and returns the id attributes
            // of every DeployedServiceArtifact under Aliases/Alias.
            NodeList xPathResult = (NodeList) DomUtilities.evaluate(libraryElement,
                "Aliases/Alias/DeployedServiceArtifact/@id", (NamespaceContext) null, XPathConstants.NODESET);
            int length = xPathResult.getLength();
            for (int i = 0; i < length; i++)
            {
                Attr id = (Attr) xPathResult.item(i);
                deployedArtifacts.add(id.getValue());
            }
        }
        catch (XPathExpressionException e)
        {

        }
        // Artifacts and deployments must be either both absent or both present. For example, 2
        // artifacts and 0 deployments give false straight away.
        allBackendsDeployed = (deployedArtifacts.size() == 0 && getDeployments().size() == 0)
            || (deployedArtifacts.size() > 0 && getDeployments().size() > 0);
        int length = deployedArtifacts.size();
        // Every artifact id must appear in every deployment, and the loop stops at the first miss.
        // With artifacts a and b, where deployment D1 holds both but D2 holds only a, the result
        // becomes false at b.
        for (int i = 0; i < length && allBackendsDeployed; i++)
            for (Deployment deployment : getDeployments())
                allBackendsDeployed &= deployment.containsId(deployedArtifacts.get(i));
        // The missing backend is reported to this library's error handler with an empty parameter
        // map, the library's UML location and its name.
        if (!allBackendsDeployed)
            getErrorHandler().error(new ConfigurationError("error.library.missing.backend.deployment",
                new HashMap(), getUmlLocation(), getName()));
    }
}
