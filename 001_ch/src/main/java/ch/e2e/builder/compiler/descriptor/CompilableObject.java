package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.ConfigurationErrorHandler;
import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class CompilableObject extends DescriptorElement implements TreeObject {
    private ConfigurationErrorHandler errorHandler;
    private UmlDocument umlDocument;
    private String name;
    private String umlLocation;
    private String classifierName;
    private int hashCode;
    private ArrayList<Service> services;
    private TreeMap<String, Deployment> deployments;
    private ArrayList<String> deploymentNames;
    private ArrayList<LibraryService> libraries;
    private ArrayList<UIDeployment> uiDeployments;
    private String[] jarfiles;
    private String[] jarfilesToDeploy;
    private String[] xarfilesToDeploy;
    private boolean containsJavaService;
    private String[] xsltScripts;
    private boolean inDebugMode = false;
    private String id;

    /**
     * Order matters here. name and umlDocument must be set before readLibraries, which builds its
     * XPath from name and reads settings through the document. readServices fills services before
     * the error handler is created.
     */
    protected CompilableObject(Element xmlElement, UmlDocument umlDocument) {
        super(xmlElement);
        this.umlDocument = umlDocument;
        name = xmlElement.getAttribute("name");
        umlLocation = xmlElement.getAttribute("umlLocation");
        classifierName = xmlElement.getAttribute("classifierName");
        ArrayList<BuilderError> serviceErrors = readServices(xmlElement, umlDocument);
        errorHandler = new ConfigurationErrorHandler(this, serviceErrors);
        if (serviceErrors.size() > 0) {
            // Serialize the service errors right away
            errorHandler.serialize(true);
        }
        // Identity comes only from the uml location. equals and hashCode compare this value alone,
        // so two objects with the same location are equal even if their other attributes differ.
        hashCode = umlLocation.hashCode();
        deployments = new TreeMap<>();
        deploymentNames = new ArrayList<>();
        libraries = readLibraries(xmlElement);
        id = xmlElement.getAttribute("id");
        readUIDeployments(xmlElement);
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the definition location in the uml document. This uml location
     * is used as a identifier for this object throughout the builder.
     *
     * @return the definition location in the uml document
     */
    @Override
    public String getUmlLocation() {
        return umlLocation;
    }

    /**
     * Returns the uml document containing this element.
     *
     * @return the uml document containing this element
     */
    public UmlDocument getUmlDocument() {
        return umlDocument;
    }

    /**
     * Returns the file extension used for stating the result of this task.
     *
     * @return the file extension used for stating the result of this task
     */
    public String getErrorLogExtension() {
        return ".errors";
    }

    public abstract String getRepositoryFileExtension();

    public abstract String getDescriptorFileExpansion();

    /**
     * Returns the type of this object. The type corresponds to the node types
     * defined in the tree.
     *
     * @return the type of this object
     */
    public int getType() {
        return 0;
    }

    /**
     * Returns true if this object currently has no children, false otherwise.
     *
     * @return true if this object currently has no children, false otherwise
     */
    public boolean isLeaf() {
        // This must agree with getChildCount. The children are the deployments followed by the
        // errors and warnings.
        return errorHandler.getErrorAndWarningCount() == 0 && deployments.size() == 0;
    }

    /**
     * Returns the child at index 'index'.
     *
     * @param index the index
     * @return  the child at index 'index'
     */
    public Object getChild(int index) {
        // Deployments come first, in the order they were added, then errors. For example, with 2
        // deployments and 3 errors, index 3 returns error 1 and index 5 returns null.
        Object result = null;
        if (index > -1) {
            if (index < deployments.size()) {
                result = deployments.get(deploymentNames.get(index));
            } else {
                index -= deployments.size();
                if (index < errorHandler.getErrorAndWarningCount()) {
                    result = errorHandler.getError(index);
                }
            }
        }
        return result;
    }

    /**
     * Returns the number of children this object has.
     *
     * @return  the number of children this object has
     */
    public int getChildCount() {
        return errorHandler.getErrorAndWarningCount() + deployments.size();
    }

    public int getIndexOfChild(Object child) {
        // TODO implement real search
        return 0;
    }

    public String toString() {
        return getName();
    }

    public boolean equals(Object obj) {
        return obj != null && obj instanceof CompilableObject && hashCode == ((CompilableObject) obj).hashCode;
    }

    public int hashCode() {
        return hashCode;
    }

    /**
     * Returns true if there are no errors; false otherwise.
     *
     * @return true if there are no errors; false otherwise
     */
    public boolean canBuild() {
        // This also stays false until at least one deployment has been added.
        return getUmlDocument().getEXMIErrorHandler().getErrorCount() == 0
                && getErrorHandler().isDefinitionCorrect()
                && deployments != null && deployments.size() > 0;
    }

    /**
     * Returns the errorhandler used. The error handler will container information describing errors
     * occured during the parsing of this object.
     *
     * @return the errorhandler used
     */
    public ConfigurationErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public String getName() {
        return name;
    }

    public String getClassifierName() {
        return classifierName;
    }

    public void clearAllErrors(boolean deleteErrorLogs) {
        errorHandler.clear(true, deleteErrorLogs);
        umlDocument.getErrorHandler().clear();
        for (Deployment deployment : deployments.values()) {
            deployment.clearAllErrors(deleteErrorLogs);
        }
    }

    /**
     * Deployment names should be unique. The map keeps one entry per name, but the list gains one
     * per call, and getChild indexes the list only up to the map's size.
     */
    public void addDeployment(Deployment deployment) {
        deployments.put(deployment.getName(), deployment);
        deploymentNames.add(deployment.getName());
    }

    /**
     * Values come back sorted by name, unlike the insertion order used by getChild.
     */
    public Collection<Deployment> getDeployments() {
        return deployments.values();
    }

    public Deployment getDeployment(String name) {
        return deployments.get(name);
    }

    public ArrayList<LibraryService> getLibraries() {
        return libraries;
    }

    public String[] getJarfiles() {
        return jarfiles;
    }

    public String[] getJarfilesToDeploy() {
        return jarfilesToDeploy;
    }

    public String[] getXSLTScripts() {
        return xsltScripts;
    }

    public String[] getXarfilesToDeploy() {
        return xarfilesToDeploy;
    }

    public boolean containsJavaService() {
        return containsJavaService;
    }

    /**
     * Returns a number describing the errortype. Each bit represents one kind of error.
     *
     * @return  a number describing the errortype
     */
    public int getErrorType() {
        // The document's error type is merged in only when this object already reports an error. A
        // value of 0 from the handler yields 0 whatever the document reports.
        int error = 0;
        if (errorHandler != null) {
            // update the error count based on the errorhandler
            error = Math.max(error, errorHandler.getErrorType());
        }
        if (error > 0) {
            error = Math.max(error, umlDocument.getErrorType());
        }
        return error;
    }

    public void clear(boolean deleteErrorLogs) {
        deployments.clear();
        deploymentNames.clear();
        for (Service service : services) {
            service.clear();
        }
        services.clear();
        clearAllErrors(deleteErrorLogs);
        super.clear();
    }

    public boolean isInDebugMode() {
        return inDebugMode;
    }

    public void setInDebugMode(boolean b) {
        inDebugMode = b;
    }

    public ArrayList<UIDeployment> getUiDeployments() {
        return uiDeployments;
    }

    protected abstract void addDeployment(Element deploymentElement);

    /**
     * Parse XML objects for Service elements. If services are found, read the other Service sections.
     *
     * @param compositeElement XML element containing Service information
     * @param umlDocument      UML document containing the XML element
     * @return ArrayList<BuilderError>, a list of configuration errors found in the the Service elements
     */
    protected ArrayList<BuilderError> readServices(Element compositeElement, UmlDocument umlDocument) {
        // services is replaced with a fresh list on each call. getElementsByTagName matches
        // Service elements at any depth below the composite element.
        services = new ArrayList<>();
        ArrayList<BuilderError> errors = new ArrayList<>();
        NodeList serviceList = compositeElement.getElementsByTagName("Service");
        if (serviceList != null) {
            int length = serviceList.getLength();
            for (int i = 0; i < length; i++) {
                Element serviceElement = (Element) serviceList.item(i);
                // shadow services are skipped
                boolean createService = !serviceElement.hasAttribute("shadow") ||
                        !Boolean.valueOf(serviceElement.getAttribute("shadow"));
                if (createService) {
                    Service service = new Service(serviceElement, this, umlDocument);
                    services.add(service);
                }
            }
            // This must run after the loop because it collects archives from the services just
            // gathered.
            readJavaArchives();
            readResources(compositeElement, "//JavaVirtualMachine/Resources/Resource");
            readResources(compositeElement, "Resources/Resource");
            readResources(compositeElement, "//Service[@stereotype='XSLTProcessor']/Resource");
        }
        return errors;
    }

    private ArrayList<LibraryService> readLibraries(Element xmlElement) {
        ArrayList<LibraryService> libraries = new ArrayList<>();
        try {
            // The expression re-selects this element from the document root by node name and name,
            // then collects E2ELibraryProxyDeployment elements at any depth below it. Because it
            // starts at "//", every element with the same node name and name contributes.
            String xpath = "//" + xmlElement.getNodeName() + "[@name=" + toXPathLiteral(name) + "]//E2ELibraryProxyDeployment";
            NodeList libraryList = (NodeList) DomUtilities.evaluate(xmlElement, xpath,
                    (NamespaceContext) null, XPathConstants.NODESET);
            int length = libraryList.getLength();
            for (int i = 0; i < length; i++) {
                Element libraryElement = (Element) libraryList.item(i);

                libraries.add(new LibraryService(libraryElement.getAttribute("artifactName"),
                        libraryElement.getAttribute("name"),
                        libraryElement.getAttribute("path"),
                        libraryElement.getAttribute("umlLocation"),
                        getUmlDocument().getSettings().getLibraryFolder()));
            }
        } catch (XPathExpressionException e) {
        }
        return libraries;
    }

    /**
     * Quotes a value as an XPath 1.0 string literal, handling embedded quotes.
     */
    private static String toXPathLiteral(String value) {
        if (value.indexOf('\'') < 0) {
            return "'" + value + "'";
        }
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";
        }
        return "concat('" + value.replace("'", "',\"'\",'") + "')";
    }

    private void readJavaArchives() {
        ArrayList<String> jarfileList = new ArrayList<>();
        ArrayList<String> jarfilesToDeployList = new ArrayList<>();
        ArrayList<String> xarfilesToDeployList = new ArrayList<>();
        for (Service service : services) {
            // This is set if any service is a Java service and is never reset here.
            containsJavaService |= service.isJavaService();

            addToList(jarfileList, service.getJarfiles());
            addToList(jarfilesToDeployList, service.getJarfilesToDeploy());
            addToList(xarfilesToDeployList, service.getXarfilesToDeploy());
        }
        this.jarfiles = new String[jarfileList.size()];
        jarfileList.toArray(this.jarfiles);
        this.jarfilesToDeploy = new String[jarfilesToDeployList.size()];
        jarfilesToDeployList.toArray(this.jarfilesToDeploy);
        this.xarfilesToDeploy = new String[xarfilesToDeployList.size()];
        xarfilesToDeployList.toArray(this.xarfilesToDeploy);
        // After this method xsltScripts is always an empty array.
        xsltScripts = new String[0];
    }

    private void addToList(ArrayList<String> resourceList, ArrayList<String> listToAdd) {
        // This keeps the first occurrence of each entry in its original order and drops duplicates
        // across services. The contains check makes it quadratic in the list length.
        for (String s : listToAdd) {
            if (!resourceList.contains(s)) {
                resourceList.add(s);
            }
        }
    }

    private void readUIDeployments(Element xmlElement) {
        uiDeployments = new ArrayList<>();
        // This matches UIDeployment elements at any depth below xmlElement, in document order.
        NodeList nodeList = xmlElement.getElementsByTagName("UIDeployment");
        int length = nodeList.getLength();
        for (int i = 0; i < length; i++) {
            UIDeployment ui = new UIDeployment((Element) nodeList.item(i));
            uiDeployments.add(ui);
        }

    }

}
