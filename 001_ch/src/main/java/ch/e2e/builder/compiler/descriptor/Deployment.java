package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.compiler.build.types.BridgeInstanceController;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DeployErrorHandler;
import ch.e2e.builder.compiler.tools.UmlLocationElement;
import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;
import ch.e2e.util.StringTools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A Deployment is a mapping between a compilable object and the hosts (nodes) it is deployed on. It has its own
 * name, UML location and error handler.
 */
public class Deployment implements TreeObject, UmlLocationElement
{
    private String name;
    private String umlLocation;
    private HashMap<String, ArrayList<String>> nodes;
    private CompilableObject compilableObject;
    private DeployErrorHandler deployErrorHandler;
    private int status;
    /**
     * Set once from umlLocation in the xml constructor. It is never recomputed, so setUmlLocation
     * does not change equality. Instances built by the other constructors keep 0 and compare equal
     * to each other.
     */
    private int hashCode;
    private ArrayList<PersistentStateClass> persistentStates;
    private File targetFile;

    /**
     * Contructs an instance of this class from xml.
     * @param xmlElement {@link Element}
     * @param compilableObject {@link CompilableObject}
     */
    public Deployment(Element xmlElement, CompilableObject compilableObject)
    {
        // The delegated constructor reads the trace file before umlLocation and nodes are set, so
        // nodes is still null at that point.
        this(xmlElement.getAttribute("name"), compilableObject);
        umlLocation = xmlElement.getAttribute("umlLocation");
        readNodes(xmlElement);
        hashCode = umlLocation.hashCode();
        // A deployment starts as undeployed until setStatus is called.
        status = TypeConstants.STATUS_OFFSET_UNDEPLOYED;
    }

    /**
     * Leaves compilableObject, the error handler, nodes and persistentStates null. Most methods
     * dereference them and throw NullPointerException on such an instance.
     */
    protected Deployment(String name)
    {
        this.name = name;
    }

    /**
     * Contructs an instance of this class.
     *
     * @param name
     *            {@link String}, the deployent name.
     * @param compilableObject
     *            {@link CompilableObject}
     */
    protected Deployment(String name, CompilableObject compilableObject)
    {
        this.name = name;
        this.compilableObject = compilableObject;
        // Without a compilable object there is no error handler and no trace data, and
        // persistentStates stays null.
        if (compilableObject != null)
        {
            // Log path is <working folder>/errorlog/<name>.deploy.errors, e.g.
            // "errorlog/prod.deploy.errors".
            File logfile = new File(new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(),
                "errorlog"), name + ".deploy" + ".errors");
            deployErrorHandler = new DeployErrorHandler(logfile);
            readTraceInformation();
        }
    }

    /**
     * To get the descriptor file of this deployment configuration - the *.deploy file.
     * @return {@link File}
     */
    public File getDeployFile()
    {
        // E.g. name "prod" on a composite gives "prod.composite.deploy" in the document working
        // folder.
        return new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(), getName()
            + compilableObject.getDescriptorFileExpansion() + ".deploy");
    }

    /**
     * The target repository file for this Deployment.
     * @return {@link File}
     */
    public File getTargetFile()
    {
        File result;
        if (targetFile == null)
        {
            UmlDocument umlDocument = compilableObject.getUmlDocument();
            File outputFolder = umlDocument.getSettings().getRepositoryFolder();
            outputFolder = new File(outputFolder, umlDocument.getDocumentName());
            if (!outputFolder.exists()) outputFolder.mkdirs();
            result = new File(outputFolder, name + compilableObject.getRepositoryFileExtension());
        }
        else
            result = targetFile;
        return result;
    }

    /**
     * Changes the target file.
     * @param targetFile {@link File}
     */
    public void setTargetFile(File targetFile)
    {
        this.targetFile = targetFile;
    }

    /**
     * Gives the full qualified name; the name consists the UML document name, the module and the configuration name -
     * separated by a point.
     *
     * @return {@link String}
     */
    public String getFullQualifiedName()
    {
        // E.g. document "Shop", module "Main", deployment "prod" give "Shop.Main.prod".
        return getUmlDocument().getDocumentName() + '.' + getCompilableObject().getName() + '.' + getName();
    }

    /**
     * Gives the name of this deployment configuration.
     * @return {@link String}
     */
    public String getName()
    {
        return name;
    }

    /**
     * Sets the name of this deployment configuration.
     * @param name {@link String}
     */
    public void setName(String name)
    {
        this.name = name;
    }

    public String getFilename()
    {
        // E.g. "prod.composite.descriptor", or "prod.descriptor" when there is no compilable
        // object. The latter matches getOldFilename.
        return compilableObject == null ? name + ".descriptor" : name + compilableObject.getDescriptorFileExpansion()
            + ".descriptor";
    }

    public String getOldFilename()
    {
        return name + ".descriptor";
    }

    public String getNameXPath(String configuration)
    {
        // The configuration name is inserted unescaped, so it must not contain a single quote.
        return "Configurations/Configuration[@name='" + configuration + "']";
    }

    public String getBackwardNameXPath(String configuration)
    {
        return "Configurations/Configuration[@name='" + configuration + "']";
    }

    /**
     * Finds out if this document deploys the Node with the passed UML Id.
     *
     * @param id
     *            {@link String}
     * @return <code>boolean</code>
     */
    public boolean containsId(String id)
    {
        // Stops at the first host list that holds the id. An empty node map yields false.
        boolean result = false;
        Iterator<ArrayList<String>> idLists = nodes.values().iterator();
        while (!result && idLists.hasNext())
            result = idLists.next().contains(id);
        return result;
    }

    /**
     * Gets the host of this id.
     *
     * @param id {@link String}
     * @return {@link String}
     */
    public String getHost(String id)
    {
        // Returns the first host in HashMap iteration order whose list holds the id. If several
        // hosts list the same id, which one wins is not fixed.
        String host = null;
        Iterator<String> nodesIterator = nodes.keySet().iterator();
        while (host == null && nodesIterator.hasNext())
        {
            String nextHost = nodesIterator.next();
            if (nodes.get(nextHost).contains(id)) host = nextHost;
        }
        // Never returns null. "NoHostInfo" stands in when no host lists the id.
        return host == null ? "NoHostInfo" : host;
    }

    /**
     * Gets the host of this composite.
     * @return {@link String}
     */
    public String getCompositeHost()
    {
        return getHost(getCompilableObject().getId());
    }

    /**
     * Gets the error handler for this deployment configuration.
     * @return {@link DeployErrorHandler}
     */
    public DeployErrorHandler getDeployErrorHandler()
    {
        return deployErrorHandler;
    }

    /**
     * Clears all errors and error logs of this deployment configuration.
     * @param deleteErrorLogs boolean
     */
    public void clearAllErrors(boolean deleteErrorLogs)
    {
        deployErrorHandler.clear(true, deleteErrorLogs);
    }

    /**
     * Sets the status of this object.
     * @param status int
     */
    public void setStatus(int status)
    {
        // UNKNOWN maps to undeployed and STOPPED to stopped. Every other controller state counts
        // as running.
        if (status == BridgeInstanceController.UNKNOWN)
            this.status = TypeConstants.STATUS_OFFSET_UNDEPLOYED;
        else if (status == BridgeInstanceController.STOPPED)
            this.status = TypeConstants.STATUS_OFFSET_STOPPED;
        else
            this.status = TypeConstants.STATUS_OFFSET_RUNNING;
    }

    /**
     * To get the name of this Deployment.
     * @return {@link String}
     */
    @Override
    public String toString()
    {
        return getName();
    }

    /**
     * Gets the type of this object.
     * @return <code>int</code>
     */
    public int getType()
    {
        // Flags of this deployment and its compilable object are merged, so module errors also
        // mark the deployment.
        int errorType = deployErrorHandler.getErrorType() | compilableObject.getErrorType();
        int result;
        // An exact value of 1 means no errors. Bits are then checked from most to least severe.
        if (errorType == 1)
            result = TypeConstants.DEPLOYMENT_WITH_NOERRORS;
        else if ((errorType & 8) != 0)
            result = TypeConstants.DEPLOYMENT_WITH_FATALERRORS;
        else if ((errorType & 4) != 0)
            result = deployErrorHandler.getErrorAndWarningCount() > 0 ? TypeConstants.DEPLOYMENT_WITH_DEPLOY_ERRORS : TypeConstants.DEPLOYMENT_WITH_ERRORS;
        else if ((errorType & 2) != 0)
            result = TypeConstants.DEPLOYMENT_WITH_WARNINGS;
        else
            result = TypeConstants.DEPLOYMENT;
        // The status offset is added, so the returned code carries both error state and runtime
        // status.
        return result + status;
    }

    /**
     * Gets the child at the passed index.
     * @param index int
     * @return {@link Object}
     */
    @Override
    public Object getChild(int index)
    {
        return deployErrorHandler.getError(index);
    }

    /**
     * Gets the number of children of this object.
     * @return int
     */
    public int getChildCount()
    {
        return deployErrorHandler.getErrorAndWarningCount();
    }

    /**
     * Finds out if this object is a leaf.
     * @return boolean
     */
    public boolean isLeaf()
    {
        return deployErrorHandler.getErrorAndWarningCount() == 0;
    }

    /**
     * Gets the index of the passed child in this object.
     * @param child {@link Object}
     * @return int
     */
    public int getIndexOfChild(Object child)
    {
        return 0;
    }

    /**
     * Overwrites the <code>equals</code> method of this object.
     * @param obj {@link Object}
     * @return boolean
     */
    @Override
    public boolean equals(Object obj)
    {
        // Equality rests only on the stored umlLocation hash, which keeps it consistent with
        // hashCode().
        return obj != null && obj instanceof Deployment && hashCode == ((Deployment) obj).hashCode;
    }

    /**
     * Overwrites the <code>hashCode</code> method in oder to proplery support the <code>equals</code> Method.
     * @return int
     */
    @Override
    public int hashCode()
    {
        return hashCode;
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
     * Sets the UML-Location
     * @param umlLocation {@link String}
     */
    protected void setUmlLocation(String umlLocation)
    {
        this.umlLocation = umlLocation;
    }

    /**
     * Gives the UmlDocument of this Deployment Configuration.
     * @return {@link UmlDocument}
     */
    @Override
    public UmlDocument getUmlDocument()
    {
        return compilableObject.getUmlDocument();
    }

    /**
     * Gives the compilable object of this deployment.
     *
     * @return {@link CompilableObject}
     */
    public CompilableObject getCompilableObject()
    {
        return compilableObject;
    }

    /**
     * To get the path of this deployment.
     * @return {@link String}
     */
    public String getPath()
    {
        return getCompilableObject().getUmlDocument().getDisplayName() + "." + getCompilableObject().getName() + "." + getName();
    }

    /**
     * Finds out whether this config has been compiled or not.
     * @return <code>boolean</code>
     */
    public boolean isCompiled()
    {
        // The base folder comes from a system property, not from the document settings or a
        // setTargetFile override. new File throws NullPointerException when the property is unset.
        File outputFolder = new File(System.getProperty("ch.e2e.builder.base.repository"));
        UmlDocument umlDocument = compilableObject.getUmlDocument();
        boolean result = false;
        // A document without a name is always reported as not compiled.
        if (umlDocument.getDocumentName() != null)
        {
            outputFolder = new File(outputFolder, umlDocument.getDocumentName());
            File repository = new File(outputFolder, getName() + compilableObject.getRepositoryFileExtension());
            result = repository.exists();
        }
        return result;
    }

    /**
     * Gives all the persistent states recorded in the trace document of this config.
     * @return an {@link ArrayList} containing {@link PersistentStateClass} instances
     */
    public ArrayList<PersistentStateClass> getPersistentStates()
    {
        return persistentStates;
    }

    /**
     * Finds out if this Deplyment configuration contains persistent states or not.
     * @return boolean
     */
    public boolean hasPersistentStates()
    {
        return persistentStates.size() > 0;
    }

    /**
     * Reads all persistent states from the passed trace document and inserts them into the persistentStates.
     * @param traceDocument {@link Document}
     * @throws javax.xml.xpath.XPathExpressionException
     */
    public void readStatesClasses(Document traceDocument) throws XPathExpressionException
    {
        // Searches the whole trace document and appends to the list, so calling this twice
        // duplicates entries.
        NodeList classes = (NodeList) DomUtilities.evaluate(traceDocument, "//PersistentStateClass",
            XPathConstants.NODESET);
        int length = classes.getLength();
        for (int i = 0; i < length; i++)
        {
            Element node = (Element) classes.item(i);
            String name = DomUtilities.getTextValue(node, "Name", "PersistantState");
            String type = DomUtilities.getTextValue(node, "Type", "PersistantState");
            persistentStates.add(new PersistentStateClass(name, type));
        }
    }

    /**
     * Updates the passed text with the deployment information for so filling the keyword "deployedHost" with the
     * appropriate host as of the configuration file.
     * @param value {@link String}
     * @param id {@link String}
     * @return {@link String}
     */
    public String replaceHostInfo(String value, String id)
    {
        // Two forms are handled. Plain "deployedHost" uses the host of the passed id.
        // "deployedHost:<id>}" uses the id written after the colon, and a '}' must follow that
        // colon.
        int index = value.indexOf("deployedHost:");
        if (index == -1)
        {
            String host = getHost(id);
            if (host != null) value = StringTools.replaceProperty(value, "deployedHost", host);
        }
        else
        {
            int startIndex = value.indexOf(':', index);
            int endIndex = value.indexOf('}', startIndex);
            String hostID = value.substring(startIndex + 1, endIndex);
            String host = getHost(hostID);
            // Cuts out ":<id>", e.g. "${deployedHost:42}" becomes "${deployedHost}" before the
            // property is replaced.
            value = value.substring(0, startIndex) + value.substring(endIndex);
            value = StringTools.replaceProperty(value, "deployedHost", host);
        }
        // Recurses once per remaining occurrence, so it ends only if every pass removes at least
        // one "deployedHost".
        if (value.indexOf("deployedHost") != -1) value = replaceHostInfo(value, id);
        return value;
    }

    /*
     *  Reads the persistent states from the asynchronous trace document, if this document exists. Otherwise the list
     *  stays empty.
     */
    private void readTraceInformation()
    {
        // Always created, so the list is empty rather than null when there is no trace file.
        persistentStates = new ArrayList<>();
        File traceFile = new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(), name
                                                                                                + ".asynchronous.trace");
        if (traceFile.exists())
        {
            try
            {
                Document traceDocument = DomUtilities.parse(traceFile, false, false, false);
                readStatesClasses(traceDocument);
            }
            catch (Exception e)
            {
                // A parse or read failure is only printed. States read before the failure stay in
                // the list.
                e.printStackTrace();
            }
        }
    }

    /*
     *  Reads the structure of the nodes defined in the configuration.
     */
    private void readNodes(Element xmlElement)
    {
        nodes = new HashMap<>();
        // Finds Node elements at any depth. A repeated node name replaces the earlier host's id
        // list.
        NodeList nodeList = xmlElement.getElementsByTagName("Node");
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++)
            addNode((Element) nodeList.item(i));
    }

    private void addNode(Element node)
    {
        String nodeName = node.getAttribute("name");
        ArrayList<String> instanceIds = new ArrayList<>();
        // DeployedInstance elements are collected at any depth below this node, in document order.
        NodeList instances = node.getElementsByTagName("DeployedInstance");
        int length = instances.getLength();
        for (int i = 0; i < length; i++)
        {
            Element instance = (Element) instances.item(i);
            String idref = instance.getAttribute("idref");
            instanceIds.add(idref);
        }
        nodes.put(nodeName, instanceIds);
    }


}
