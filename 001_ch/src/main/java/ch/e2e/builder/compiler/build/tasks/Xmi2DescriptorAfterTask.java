/*
 * Finishes descriptor generation for a UML document after the XSLT step by stamping a script
 * version on the transformed descriptor, writing it to descriptor/descriptor.xml in the document's
 * working folder, storing it on the UmlDocument and writing a list of its composite names. It then
 * splits the descriptor into one Deployment file per Deployment element, each holding the first
 * configuration or else the first library that the deployment references. While doing so it checks
 * that the aliases and proxies of the chosen configuration or library are deployed, and replaces
 * "deployedHost" placeholders in attribute values through the Deployment object. The source
 * document must be set through setSource or setSourceDocument before executeTask runs. Failures
 * after the initial document check are reported to the error handler instead of being thrown.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.Library;
import ch.e2e.builder.compiler.descriptor.LibraryDeployment;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.ConfigurationError;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.NamespaceContext;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Relies on the inherited UmlDocument, error handler and fatal-error display; the overridden hooks
 * report freshness and receive the XSLT result.
 */
public class Xmi2DescriptorAfterTask extends AfterXSLTTask {
    /**
     * Written as the scriptversion attribute on the descriptor root element before it is
     * serialized.
     */
    private static String scriptVersion = "0";
    /**
     * Transformed descriptor DOM; executeTask modifies it in place and then passes the same
     * instance to setDescriptor and writeDeploymentFiles.
     */
    private Document sourceDocument;
    /**
     * Only read by getResultLastModified, where its timestamp takes precedence over
     * descriptor.xml.
     */
    private File dest;

    @Override
    protected void propagateErrors() {
        super.propagateErrors();
        if (getUmlDocument() != null) {
            // Copies this task's errors into the document's EXMI error handler after the
            // superclass has handled them, then serializes that handler.
            this.getErrorHandler().addTo(this.getUmlDocument().getEXMIErrorHandler());
            this.getUmlDocument().getEXMIErrorHandler().serialize(false);
        }
    }
    public Document getSourceDocument() {
        return sourceDocument;
    }

    public void setSourceDocument(Document sourceDocument) {
        this.sourceDocument = sourceDocument;
    }

    public File getDest() {
        return dest;
    }

    public void setDest(File dest) {
        this.dest = dest;
    }

    public static String getScriptVersion() {
        return scriptVersion;
    }

    /**
     * Holds descriptor.xml and every deployment file written by this task.
     */
    private File getDescriptorFolder(UmlDocument umlDocument) {
        return new File(umlDocument.getDocumentWorkingFolder(), "descriptor");
    }

    private File getDescriptorFile(UmlDocument umlDocument) {
        File descriptorFolder=this.getDescriptorFolder(umlDocument);
        return new File(descriptorFolder,"descriptor.xml");
    }

    @Override
    public void executeTask(int dependencyLevel) throws BuildException {
        UmlDocument umlDocument = this.getUmlDocument();
        // This check sits outside the try block, so this BuildException reaches the caller, unlike
        // the failures caught below.
        if (umlDocument == null) {
            throw new BuildException("UmlDocument not defined for task: " +
                    this.getClass().getSimpleName());
        }
        // When the document has no descriptor the task does nothing, which matches isUpToDate
        // returning true in that case.
        if (umlDocument.isDescriptorIncluded()) {
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put("document.name", umlDocument.getDocumentName());
            parameters.put("absolute path", umlDocument.getAbsolutePath());
            SendStatusEvent event = new SendStatusEvent(this, "status.creating.descriptor", parameters);
            EventController.fire(event);
            try {
                Document descriptorDocument = this.getSourceDocument();
                // Thrown inside the try, so it is caught below and shown as a fatal error rather
                // than propagated.
                if (descriptorDocument == null) {
                    throw  new BuildException("Unable to find source for compiler task: " +
                            this.getClass().getSimpleName());
                }
                // The attribute is set before serializing so descriptor.xml carries it, and the
                // deployment files are built from this same modified document.
                descriptorDocument.getDocumentElement().setAttribute("scriptversion", getScriptVersion());
                DomUtilities.serialize(this.getDescriptorFile(umlDocument),descriptorDocument, false);

                this.setDescriptor(umlDocument, descriptorDocument);

                writeDeploymentFiles(descriptorDocument, this.getDescriptorFolder(umlDocument));
            } catch (Exception e) {
                this.showFatalError(e.getMessage());
                this.getErrorHandler().error(e);
                Logging.logger.throwing(this.getClass().getName(), "executeTask", e);
            }

        }
    }

    private void setDescriptor(UmlDocument umlDocument, Document descriptorDocument) {
        // A null document marks the UML document as having no descriptor instead of storing one.
        if (descriptorDocument == null) {
            umlDocument.setDescriptorIncluded(false);
        } else {
            umlDocument.setDescriptorDocument(descriptorDocument);
            // Uses the descriptor object read back from the document after setDescriptorDocument,
            // so errors go to this task's handler.
            umlDocument.getDescriptor().distributeErrors(this.getErrorHandler());
            //write the names of the composites of this document.
            try {
                writeInstanceList(umlDocument);
            } catch (IOException e) {
                this.getErrorHandler().error(e);
                // The IOException is recorded here and rethrown, so executeTask's catch also
                // reports the wrapping BuildException.
                throw new BuildException("Error writing instance list.", e);
            }
        }
    }

    /**
     * Writes <uniqueId>.instance.list in the working folder with one composite name per line;
     * FileWriter without append truncates any earlier list.
     */
    private void writeInstanceList(UmlDocument umlDocument) throws IOException {
        File folder = umlDocument.getDocumentWorkingFolder();
        String filename = umlDocument.getUniqueId() + ".instance.list";
        File instanceList = new File(folder, filename);

        PrintWriter out = null;
        try {
            out = new PrintWriter(new FileWriter(instanceList));
            for (Composite composite : umlDocument.getDescriptor().getComposites()) {
                out.println(composite.getName());
            }
        } finally {
            // Errors while flushing or closing are swallowed so they cannot replace an exception
            // thrown by the writing loop.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
                //NOP
            }
        }
    }

    /**
     * Gathers Module elements from ModuleDescriptor and then Library elements from
     * LibraryDescriptor into one list, modules first, and chooses how to write deployment files.
     */
    private void writeDeploymentFiles(Document descriptorTemplate, File descriptorFolder) throws IOException,
            TransformerException, XPathExpressionException {
        NodeList result;
        //create the libraries array
        result = (NodeList) DomUtilities.evaluate(descriptorTemplate.getDocumentElement(),
                "//ModuleDescriptor/Module",
                (NamespaceContext) null, XPathConstants.NODESET);
        ArrayList<Element> libraries = new ArrayList<>();
        int length = result.getLength();
        for (int i = 0; i < length ; i++ ) {
            libraries.add((Element) result.item(i));
        }
        result = (NodeList) DomUtilities.evaluate(descriptorTemplate.getDocumentElement(),
                "//LibraryDescriptor/Library",
                (NamespaceContext) null, XPathConstants.NODESET);
        length = result.getLength();
        for (int i = 0; i < length ; i++ ) {
            libraries.add((Element) result.item(i));
        }

        //create a new document for each deployment.
        NodeList deployments = (NodeList) DomUtilities.evaluate(descriptorTemplate.getDocumentElement(),
                "//Deployments/Deployment",
                (NamespaceContext) null, XPathConstants.NODESET);

        // Example: zero Deployment elements and one Library gives a single standalone library
        // deployment; zero deployments and two libraries go to addDeployments, whose loop runs
        // zero times and whose final single-library case does not apply, so no file is written.
        if (deployments.getLength() == 0 && libraries.size() == 1) {
            this.appendLibraryDeployments(libraries, descriptorFolder);
        } else {
            this.addDeployments(descriptorTemplate, deployments, libraries, descriptorFolder);
        }
    }

    /**
     * Only the first element of the list is used; the file gets an empty Configurations element
     * and a deep copy of that module under Libraries, named after the module's name attribute.
     */
    private void appendLibraryDeployments(List<Element> modules, File descriptorFolder) throws TransformerException,
            IOException {
        Element moduleElement = modules.get(0);
        Document deploymentDocument = DomUtilities.newDocument("Deployment");
        Deployment deployment = new LibraryDeployment(moduleElement.getAttribute("name"));
        deploymentDocument.getDocumentElement().setAttribute("name", deployment.getName());

        Element configurationsElement = deploymentDocument.createElement("Configurations");
        deploymentDocument.getDocumentElement().appendChild(configurationsElement);
        Element modulesElement = deploymentDocument.createElement("Libraries");
        deploymentDocument.getDocumentElement().appendChild(modulesElement);
        modulesElement.appendChild(deploymentDocument.importNode(moduleElement, true));

        File descriptorFile = new File(descriptorFolder, deployment.getFilename());
        DomUtilities.serialize(descriptorFile, deploymentDocument, true);
    }

    /**
     * Every Deployment element gets its own document and file; a configuration match is tried
     * first and a library match only if no configuration matched.
     */
    private void addDeployments(Document descriptorTemplate, NodeList deployments, List<Element> libraries, File
            descriptorFolder) throws TransformerException, IOException, XPathExpressionException {
        Element deploymentElement;
        Document deploymentDocument;
        Composite composite;
        Library library;
        Deployment deployment;
        Element configurationsElement;
        Element configurationElement;
        Node deployedInstance;
        // Set once any deployment picks up a library; if none did and there is exactly one
        // library, it still gets a standalone file after the loop.
        boolean moduleDescriptorWritten = false;

        NodeList configurations = (NodeList) DomUtilities.evaluate(descriptorTemplate.getDocumentElement(),
                "//Configurations/Configuration",
                (NamespaceContext) null, XPathConstants.NODESET);

        int length = deployments.getLength();
        int configLength;
        int librariesLength;
        //for each deployment
        for (int i = 0; i < length ; i++ ) {
            deploymentElement = (Element) deployments.item(i);
            deployment = null;
            deploymentDocument = DomUtilities.newDocument("Deployment");
            deploymentDocument.getDocumentElement().setAttribute("name", deploymentElement.getAttribute("name"));

            //add the appropriate configurations that match the deployment
            configurationsElement = deploymentDocument.createElement("Configurations");
            deploymentDocument.getDocumentElement().appendChild(configurationsElement);

            // add the configurations whose ids are referenced by deployed instances of the deployment.
            configLength = configurations.getLength();
            // The deployment == null condition stops at the first configuration whose id is
            // referenced by a DeployedInstance idref. Example: configurations with ids a and b and
            // a DeployedInstance idref='b' import only the second and build the deployment from
            // its composite.
            for (int j = 0 ; j < configLength && deployment == null ; j++ ) {
                configurationElement = (Element) configurations.item(j);
                deployedInstance = (Node) DomUtilities.evaluate(deploymentElement,
                        "Node/DeployedInstance[@idref='" + configurationElement.getAttribute("id") + "']",
                        (NamespaceContext) null, XPathConstants.NODE);
                if (deployedInstance != null) {
                    composite = new Composite(configurationElement, this.getUmlDocument());
                    configurationsElement.appendChild(deploymentDocument.importNode(configurationElement,true));
                    // Validates aliases and proxies of the matched configuration against all
                    // instances deployed in this deployment.
                    this.checkBackendsAndProxies(configurationElement, deploymentElement);
                    deployment = new Deployment(deploymentElement, composite);
                }
            }

            //add the appropriate libraries that match the deployment
            Element librariesElement = deploymentDocument.createElement("Libraries");
            // The Libraries element is appended even when empty; its loop is skipped entirely when
            // a configuration already set the deployment.
            deploymentDocument.getDocumentElement().appendChild(librariesElement);

            //add the deployed libraries found in the deployment
            librariesLength = libraries.size();
            for (int j = 0 ; j < librariesLength && deployment == null ; j++ ) {
                Element libraryElement = libraries.get(j);
                // A library matches through its id or the ids and deployedArtifact values inside
                // it; see containsLibrary.
                if (this.containsLibrary(deploymentElement, libraryElement)) {
                    library = new Library(libraryElement, getUmlDocument());
                    librariesElement.appendChild(deploymentDocument.importNode(libraryElement, true));
                    this.checkBackendsAndProxies(libraryElement, deploymentElement);
                    deployment = new Deployment(deploymentElement, library);
                    moduleDescriptorWritten = true;
                }
            }

            //fall back to a deployment without composite or library
            if (deployment == null) {
                deployment = new Deployment(deploymentElement, null);
            }

            // Host placeholders are replaced before serializing so the written file holds the
            // resolved values.
            replaceHostInfo(deploymentDocument, deployment);
            
            File descriptorFile = new File(descriptorFolder, deployment.getFilename());
            DomUtilities.serialize(descriptorFile, deploymentDocument, true);
        }
        if (libraries.size() == 1 && !moduleDescriptorWritten) {
            this.appendLibraryDeployments(libraries, descriptorFolder);
        }
    }

    private void checkBackendsAndProxies(Element configurationElement, Element deploymentElement) throws
            XPathExpressionException {
        // The deployment's DeployedInstance list is evaluated once and shared by both checks.
        NodeList deployedInstances = (NodeList) DomUtilities.evaluate(deploymentElement,
                "Node/DeployedInstance",
                (NamespaceContext) null, XPathConstants.NODESET);
        this.checkBackends(configurationElement, deploymentElement, deployedInstances);
        this.checkProxies(configurationElement, deploymentElement, deployedInstances);
    }

    /**
     * An alias counts as deployed when its single DeployedServiceArtifact id equals the idref of
     * some DeployedInstance; otherwise an error naming the artifact is reported.
     */
    private void checkBackends(Element configurationElement, Element deploymentElement, NodeList deployedInstances) throws
            XPathExpressionException {
        NodeList aliases = (NodeList) DomUtilities.evaluate(configurationElement,
                "Aliases/Alias",
                (NamespaceContext) null, XPathConstants.NODESET);
        int length = aliases.getLength();
        int artifactsLength;
        int instancesLength;
        int i;
        int j;
        boolean aliasMissing;
        Element alias;
        Element artifact;
        NodeList artifacts;
        String id;
        for (i = 0 ; i < length ; i++) {
            alias = (Element) aliases.item(i);
            aliasMissing = true;
            // getElementsByTagName searches all descendants of the alias, not only its direct
            // children.
            artifacts = alias.getElementsByTagName("DeployedServiceArtifact");
            artifactsLength = artifacts.getLength();
            // Aliases with zero or several service artifacts are skipped without any check.
            if (artifactsLength == 1) {
                artifact = (Element) artifacts.item(0);
                id = artifact.getAttribute("id");
                instancesLength = deployedInstances.getLength();
                // The loop stops at the first matching idref.
                for (j = 0 ; j < instancesLength && aliasMissing ; j++) {
                    if (((Element) deployedInstances.item(j)).getAttribute("idref").equals(id)) {
                        aliasMissing = false;
                    }
                }
                if (aliasMissing) {
                    this.addError("error.backend.service.not.found.in.deployment", configurationElement,
                            deploymentElement, artifact.getAttribute("umlLocation"),
                            artifact.getAttribute("name"), "service name");
                }
            }
        }
    }

    /**
     * The composite.name parameter comes from the element's name even when the element passed in
     * is a library; nameKey selects the parameter that holds the service name.
     */
    private void addError(String errorCode, Element configurationElement, Element deploymentElement,
                          String umlLocation, String name, String nameKey) {
        HashMap<String, String> parameters = new HashMap<>();
        String configuration = configurationElement.getAttribute("name");
        parameters.put("composite.name", configuration);
        parameters.put("deployment.name", deploymentElement.getAttribute("name"));
        parameters.put(nameKey, name);
        ConfigurationError error = new ConfigurationError(errorCode, parameters, umlLocation,configuration);
        getErrorHandler().error(error);
    }

    /**
     * Same check as for backends, but each Proxies/Proxy element is matched by its own id against
     * the DeployedInstance idrefs.
     */
    private void checkProxies(Element configurationElement, Element deploymentElement, NodeList deployedInstances)
            throws
            XPathExpressionException {
        NodeList proxies = (NodeList) DomUtilities.evaluate(configurationElement,
                "Proxies/Proxy",
                (NamespaceContext) null, XPathConstants.NODESET);
        int length = proxies.getLength();
        int instancesLength;
        int i;
        int j;
        boolean proxyMissing;
        Element proxy;
        String id;
        for (i = 0 ; i < length ; i++) {
            proxy = (Element) proxies.item(i);
            proxyMissing = true;
            id = proxy.getAttribute("id");
            instancesLength = deployedInstances.getLength();
            for (j = 0 ; j < instancesLength && proxyMissing ; j++) {
                if (((Element) deployedInstances.item(j)).getAttribute("idref").equals(id)) {
                    proxyMissing = false;
                }
            }
            if (proxyMissing) {
                this.addError("error.proxy.service.not.found.in.deployment", configurationElement,
                        deploymentElement, proxy.getAttribute("umlLocation"),
                        proxy.getAttribute("name"), "service name");
            }
        }
    }

    /**
     * Collects every id and deployedArtifact value on the Module or Library element and its
     * descendants, then asks whether the deployment names the library. Example: a library with id
     * L1 and a child deployedArtifact X matches a deployment that has DeployedInstance idref='X',
     * even without a components attribute.
     */
    private boolean containsLibrary(Element deploymentElement, Element libraryElement) throws XPathExpressionException {
        NodeList attributes = (NodeList) DomUtilities.evaluate(libraryElement,
                "descendant-or-self::Module//@deployedArtifact | descendant-or-self::Library//@deployedArtifact | " +
                        "descendant-or-self::Module//@id | descendant-or-self::Library//@id",
                (NamespaceContext) null, XPathConstants.NODESET);
        ArrayList<String> ids  =new ArrayList<>();
        int length = attributes.getLength();
        Attr attr;
        for (int i = 0 ; i < length ; i++) {
            attr = (Attr) attributes.item(i);
            ids.add(attr.getValue());
        }
        length = ids.size();
        // Element.getAttribute returns an empty string for an absent attribute, so a deployment
        // without components and a library without id also count as a match here.
        boolean result = deploymentElement.getAttribute("components").equals(libraryElement.getAttribute("id"));
        // Stops at the first collected value that some DeployedInstance references.
        for (int i = 0 ; i < length && result == false ; i++) {
            result = DomUtilities.evaluate(deploymentElement,
                    "Node/DeployedInstance[@idref='" + ids.get(i) + "']",
                    ((NamespaceContext) null), XPathConstants.NODE) != null;
        }
        return result;
    }

    /**
     * The Configuration and Library passes act independently; each only runs when the document
     * holds exactly one element of that name.
     */
    private void replaceHostInfo(Document document, Deployment deployment) {
        NodeList children = document.getElementsByTagName("Configuration");
        this.replaceHostInfoConfiguration(children, deployment);
        children = document.getElementsByTagName("Library");
        this.replaceHostInfoConfiguration(children, deployment);
    }

    private void replaceHostInfoConfiguration(NodeList children, Deployment deployment) {
        // getElementsByTagName counts matches anywhere in the document, so zero or several
        // elements leave host information unchanged.
        if (children.getLength() == 1) {
            Element configurationElement = (Element) children.item(0);
            // The host attribute is set from the Deployment's lookup by the element's id before
            // its descendants are processed.
            String host = deployment.getHost(configurationElement.getAttribute("id"));
            configurationElement.setAttribute("host", host);
            this.replaceHostInfo(configurationElement.getChildNodes(), deployment);
        }
    }

    /**
     * Only element children are visited; text and other nodes are skipped.
     */
    private void replaceHostInfo(NodeList children, Deployment deployment) {
        int length = children.getLength();
        Node child;
        for (int i = 0 ; i < length ; i++) {
            child = children.item(i);
            if (child instanceof Element) {
                this.replaceHostInfo((Element) child, deployment);
            }
        }
    }

    /**
     * Replaces every attribute value containing "deployedHost", passing this element's own id,
     * which is an empty string when absent.
     */
    private void replaceHostInfo(Element element, Deployment deployment) {
        String value;
        String id = element.getAttribute("id");
        NamedNodeMap attributes = element.getAttributes();
        int length = attributes.getLength();
        Attr attribute;
        for (int i = 0 ; i < length ; i++) {
            attribute = (Attr) attributes.item(i);
            value = attribute.getValue();
            if (value.contains("deployedHost")) {
                // Setting an attribute that already exists only changes its value, so the
                // attribute count used by this loop stays the same.
                element.setAttribute(attribute.getName(), replaceHostInfo(attribute.getValue(), deployment, id));
            }
        }
        // Descends after the attributes, giving a depth-first walk over the whole subtree.
        this.replaceHostInfo(element.getChildNodes(), deployment);
    }

    /**
     * Delegates to the Deployment, which performs the actual substitution for the given element
     * id.
     */
    private String replaceHostInfo(String value, Deployment deployment, String id) {
        value = deployment.replaceHostInfo(value, id);
        return value;
    }


    @Override
    void setSource(Document source) {
        this.sourceDocument = source;
    }

    @Override
    long getResultLastModified() {
        // Prefers the dest file's timestamp, then descriptor.xml's; File.lastModified returns 0
        // for a missing file, and 0 is also returned when no document is set.
        if (this.getDest() != null) {
            return this.getDest().lastModified();
        } else if (this.getUmlDocument() != null) {
            return this.getDescriptorFile(this.getUmlDocument()).lastModified();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isUpToDate() {
        // True only when a document is set and includes no descriptor, so any document with a
        // descriptor is always rebuilt.
        boolean result = false;
        if (this.getUmlDocument() != null) {
            result = !this.getUmlDocument().isDescriptorIncluded();
        }
        return result;
    }
}
