/*
 * Turns a DOM element into a descriptor element. The constructor takes the UML location from the
 * "id" attribute, creates an empty resource list and calls initialize, which stores the text of
 * the first "Documentation" child. Subclasses call readResources with an XPath, and each matched
 * element becomes a RepositoryResource. The class of each resource is picked from its stereotypes
 * through a static map, with RepositoryResource used when nothing matches or the chosen
 * constructor fails.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.compiler.tools.UmlLocationElement;
import ch.e2e.dom.DomUtilities;
import ch.e2e.util.StringTools;

import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 *  Base class for all Descriptor Elements.
 */
public abstract class DescriptorElement implements UmlLocationElement
{
    /**
     * Maps stereotype names to resource subclasses. Each class must have a public constructor
     * taking (Element, DescriptorElement), because createResource looks up exactly that signature.
     */
    private static HashMap<String, Class> resourceClasses = new HashMap<>();
    static
    {
        resourceClasses.put("ArchiveFile", RepositoryArchiveResource.class);
        resourceClasses.put("UIRepositoryArtifact", UIResource.class);
        resourceClasses.put("XSLTArchiveFile", XSLTRepositoryArchiveResource.class);
        resourceClasses.put("XSLTScriptFile", XSLTResource.class);
        resourceClasses.put("ClasspathResourceFile", ClasspathResource.class);
    }
    private String documentation;
    private ResourceList resources;
    private String umlLocation;

    /**
     * The resource list is created before initialize runs, so overrides can already fill it.
     * Overrides run inside this constructor, before the subclass's own field initializers.
     */
    protected DescriptorElement(Element xmlElement)
    {
        resources = new ResourceList();
        umlLocation = xmlElement.getAttribute("id");
        initialize(xmlElement);
    }

    protected void initialize(Element xmlElement)
    {
        readDocumentation(xmlElement);
    }

    public void clear()
    {
        resources.clear();
    }

    /**
     * Gives the user defined documentation.
     *
     * @return {@link String}
     */
    public String getDocumentation()
    {
        return documentation;
    }

    public ResourceList getResources()
    {
        return resources;
    }

    /**
     * Gives the UML-location which identifies the UML artifact.
     * @return {@link String}
     */
    @Override
    public String getUmlLocation()
    {
        return umlLocation;
    }

    /**
     * Fills this element's own list; the three-argument overload lets callers direct resources
     * into another list.
     */
    protected void readResources(Element xmlElement, String xPath)
    {
        readResources(xmlElement, xPath, resources);
    }

    /**
     * Every node the expression matches is cast to Element. An invalid expression or a null result
     * leaves the list unchanged.
     */
    protected void readResources(Element xmlElement, String xPath, ResourceList resources)
    {
        try
        {
            List<Node> resourceList = DomUtilities.selectNodes(xmlElement, xPath);
            if (resourceList != null)
            {
                for (Node node: resourceList)
                {
                    RepositoryResource resource = createResource((Element) node);
                    resources.addResource(resource);
                }
            }
        }
        catch (XPathExpressionException e)
        {
        }
    }

    protected RepositoryResource createResource(Element node)
    {
        ArrayList<String> stereotypes;
        try
        {
            // An unparsable "stereotypes" attribute counts as having no stereotypes, which leads
            // to the base resource class.
            stereotypes = new ArrayList<>(Arrays.asList(StringTools.createStringArray(node.getAttribute("stereotypes"))));
        }
        catch (ParseException e)
        {
            stereotypes = new ArrayList<>();
        }
        Class resourceClass = findResourceClass(stereotypes);
        RepositoryResource resource;
        try
        {
            // If the chosen class lacks this constructor, or the constructor throws, a plain
            // RepositoryResource is built from the same node instead.
            Constructor constructor = resourceClass.getConstructor(new Class[]{Element.class, DescriptorElement.class});
            resource  = (RepositoryResource) constructor.newInstance(node, this);
        }
        catch (Exception e)
        {
            resource = new RepositoryResource(node, this);
        }
        return resource;
    }

    private Class findResourceClass(ArrayList<String> stereotypes)
    {
        Class result = null;
        int length = stereotypes.size();
        // Stereotypes are checked in order and the first mapped one wins, e.g. ["Custom",
        // "XSLTScriptFile", "ArchiveFile"] yields XSLTResource.
        for (int i = 0; i < length && result == null; i++)
            result = resourceClasses.get(stereotypes.get(i));
        if (result == null) result = RepositoryResource.class;
        return result;
    }

    /**
     * After this the documentation is never null: it is "" when no Documentation child exists.
     */
    private void readDocumentation(Element xmlElement)
    {
        Element documentationElement = findDocumentationElement(xmlElement);
        if (documentationElement == null)
            documentation = "";
        else
            documentation = readDocumentationText(documentationElement);
    }

    /**
     * Searches only direct children and takes the first one named "Documentation"; a null element
     * gives null.
     */
    private Element findDocumentationElement(Element xmlElement)
    {
        Element documentationElement = null;
        if (xmlElement != null)
        {
            NodeList childs = xmlElement.getChildNodes();
            int length = childs.getLength();
            for (int i = 0; (i < length) && (documentationElement == null); i++)
                if (childs.item(i).getNodeName().equals("Documentation")) documentationElement = (Element) childs.item(i);
        }
        return documentationElement;
    }

    /**
     * Keeps only the first Text child, so text split by another node keeps just the part before
     * it; with no text child the result is "".
     */
    private String readDocumentationText(Element documentationElement)
    {
        String documentation = "";
        NodeList childs = documentationElement.getChildNodes();
        int length = childs.getLength();
        for (int i = 0; i < length; i++)
        {
            if (childs.item(i) instanceof Text)
            {
                documentation = childs.item(i).getNodeValue();
                break;
            }
        }
        return documentation;
    }

}
