/*
 * For each compilable object and each of its deployments, the task builds a fresh DOM deployment
 * descriptor, fills it from the deployment's configuration element and tabfiles zip, and
 * serializes it to the deployment's deploy file. Child elements of the root are appended in a
 * fixed order: an optional Documentation, RepositoryConfiguration, an optional RuntimeConstraints,
 * BridgeConfiguration and ProxyConfiguration. The configuration element is looked up once per
 * deployment and shared by the runtime, composite and proxy steps. An exception inside the try
 * block is logged and rethrown as a BuildException, which ends the loop, so later deployments are
 * not written.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.FeaturesTabfile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.RepositoryArchiveResource;
import ch.e2e.builder.compiler.descriptor.RepositoryDescriptor;
import ch.e2e.builder.compiler.descriptor.RepositoryResource;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/*
 * Builds the deployment descriptor file for the generated configuration
 *
 */
public class DeploymentDescriptorTask extends CompileConfigurationTask {

	public DeploymentDescriptorTask() {
		super();
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		// The "descriptor" subfolder of the working folder is passed to every
		// getConfigurationElement call in the loop.
		File descriptorFolder = new File(getUmlDocument()
				.getDocumentWorkingFolder(), "descriptor");
		for (CompilableObject compilableObject : getCompilableObjects()) {
			for (Deployment deployment : compilableObject.getDeployments()) {
				// A new document per deployment keeps elements from one deployment out of the next
				// descriptor.
				org.w3c.dom.Document descriptorDocument = createDescriptorDocument(getUmlDocument());
				// This runs before the try block, so a failure here is not logged or wrapped in a
				// BuildException.
				addRepositoryConfiguration(descriptorDocument, compilableObject);
				try {
					Element xmlElement = getConfigurationElement(deployment, compilableObject.getName(), descriptorFolder);
					addRuntimeRequirements(descriptorDocument, xmlElement, compilableObject, deployment);
					// The first overload builds BridgeConfiguration and then copies the
					// configuration element's attributes onto it.
					Element configurationNode = createCompositeNode(xmlElement, descriptorDocument);
					descriptorDocument.getDocumentElement()
							.appendChild(configurationNode);
					// ProxyConfiguration
					Element proxyNode = createProxyNode(xmlElement,
							descriptorDocument);
					descriptorDocument.getDocumentElement().appendChild(
							proxyNode);
					ClassLoader classLoader = getClass().getClassLoader();
					File descriptorFile = deployment.getDeployFile();
					// mkdirs creates every missing ancestor, not just the direct parent.
					if (!descriptorFile.getParentFile().exists()) {
						descriptorFile.getParentFile().mkdirs();
					}
					DomUtilities.serialize(descriptorFile, descriptorDocument,
							true, classLoader);
				}
				catch(Exception ex) {
					// The exception is logged twice, as a severe message and as a throwing record,
					// then wrapped so the build stops.
					Logging.logger.severe("Caught a " + ex.getClass().getName() + ": "+ex.getMessage());
					Logging.logger.throwing(getClass().getName(), "executeTask", ex);
					throw new BuildException(ex);
				}
			}
		}
	}

	/**
	 * Returns the tabfiles zip of the given deployment in the document working folder
	 * (deployment.composite.tabfiles for composites, deployment.library.tabfiles otherwise)
	 *
	 */
	public File getTabfileContainer(CompilableObject compilableObject, String deployment) {
		// Example: deployment "prod" of a Composite gives "prod.composite.tabfiles"; any other
		// compilable object gives "prod.library.tabfiles", both in the object's own document's
		// working folder.
		return new File(compilableObject.getUmlDocument().getDocumentWorkingFolder(),
				deployment + (compilableObject instanceof Composite ? ".composite.tabfiles" : ".library.tabfiles"));
	}

	private void addRuntimeRequirements(Document descriptorDocument, Element configurationElement, CompilableObject compilableObject, Deployment deployment) throws Exception {
		File tabfileContainer = getTabfileContainer(compilableObject, deployment.getName());
		// With no container zip, or no "tabfiles/features.tab" entry inside it, no
		// RuntimeConstraints element is written at all.
		if (tabfileContainer.exists()) {
			ZipFile tabfileZip = new ZipFile(tabfileContainer);

			try {
				ZipEntry featuresEntry = tabfileZip.getEntry("tabfiles/features.tab");

				if(featuresEntry != null) {
					Document featuresDocument = DomUtilities.parse(tabfileZip.getInputStream(featuresEntry), false, false, false);

					// The tabfile is named after the parsed root tag; appendTable must run before
					// getRecommendedRuntimeVersion is read.
					FeaturesTabfile featuresTabfile = new FeaturesTabfile(featuresDocument.getDocumentElement().getTagName(),"features", null);
					featuresTabfile.appendTable(featuresDocument.getDocumentElement(), configurationElement, compilableObject, null);
					String recommendedVersion = featuresTabfile.getRecommendedRuntimeVersion();


					// RuntimeConstraints is appended even when no version is recommended, and then
					// has no attributes.
					Element runtimeConstraintsElement = descriptorDocument.createElementNS("http://e2e.ch/bridge", "RuntimeConstraints");
					if(recommendedVersion != null) {
						runtimeConstraintsElement.setAttribute("recommendedVersion", recommendedVersion);
					}

					descriptorDocument.getDocumentElement().appendChild(runtimeConstraintsElement);
				}
			} finally {
				// The zip is closed in finally, so it is released even when parsing or appendTable
				// throws.
				tabfileZip.close();
			}
		}
	}

	/**
	 * Builds one RepositoryEntry per folder path, in list order: the standard folders first, then
	 * the ones addFolders appends.
	 */
	private void addRepositoryConfiguration(Document descriptorDocument, CompilableObject compilableObject) {
		Element configElement = descriptorDocument.createElementNS("http://e2e.ch/bridge", "RepositoryConfiguration");
		Element entries = descriptorDocument.createElementNS("http://e2e.ch/bridge", "RepositoryEntries");

		// Next we add the standard folders

		ArrayList<String> folders = new ArrayList<String>();
		// Duplicates are found by exact string match. A resource target "wsdl" becomes "wsdl/" and
		// is skipped, while a target "tabfiles" becomes "tabfiles/" and is added beside
		// "tabfiles".
		folders.add("tabfiles");
		folders.add("wsdl/");
		folders.add("java");
		folders.add("xslt/");
		folders.add("resources");
		folders.add("htdocs/");
		folders.add("documentation/");
		folders.add("swagger/");

		// The list is changed in place.
		addFolders(compilableObject, folders);

		for (String folder : folders) {
			Element entry = descriptorDocument.createElementNS("http://e2e.ch/bridge", "RepositoryEntry");
			entry.setAttribute("path", folder);
			entries.appendChild(entry);
		}

		configElement.appendChild(entries);

		descriptorDocument.getDocumentElement().appendChild(configElement);
	}

	/**
	 * Creates the paths for all resources which have been assigned to the composite
	 *
	 */
	private void addFolders(CompilableObject compilableObject,
			ArrayList<String> folders) {
		ArrayList<RepositoryResource> resources = compilableObject
				.getResources();
		for (RepositoryResource resource : resources) {
			// Target folders are normalized to end in a slash. For example, null becomes "/" and
			// "lib" becomes "lib/".
			String targetFolder = resource.getTargetFolder() != null ? resource.getTargetFolder() : "";
			if (!targetFolder.endsWith("/")) {
				targetFolder += '/';
			}
			// An archive's extract folder is only considered when its target folder is new. It is
			// added as returned, with no slash added.
			if (!folders.contains(targetFolder)) {
				folders.add(targetFolder);
				if (resource instanceof RepositoryArchiveResource) {
					if (!folders
							.contains(((RepositoryArchiveResource) resource)
									.getExtractFolder())) {
						folders.add(((RepositoryArchiveResource) resource)
								.getExtractFolder());
					}
				}
			}
		}
		// also the resource folders of the included documents and of the
		// document itself
		File resourcesHome = getUmlDocument().getSettings()
				.getResourceFolder();
		// Each included document is looked up by its file ID, and the resource folder named after
		// its original file is scanned.
		HashMap<String, IncludesFile> includesFiles = getUmlDocument()
				.getDocumentInfo().getDependsFile().getIncludesFiles();
		for (IncludesFile file : includesFiles.values()) {
			UmlDocument includeDocument = getUmlDocumentFactory().getUmlDocumentById(
					file.getUmlFileID());
			addFolders(resourcesHome, includeDocument.getOriginalFile().getName(),
					folders);
		}
		// The document's own resource folder is scanned last, so its directories come after those
		// of the included documents.
		addFolders(resourcesHome, getUmlDocument().getOriginalFile().getName(),
				folders);
	}

	/**
	 * Adds the name of each directory that FileUtilities.getAllDirectories returns for
	 * resourcesHome/filename.
	 */
	private void addFolders(File resourcesHome, String filename,
			ArrayList<String> folders) {
		File modelResourcesFolder = new File(resourcesHome, filename);
		File[] dirs = FileUtilities.getAllDirectories(modelResourcesFolder);
		for (File dir : dirs) {
			String targetFolder = dir.getName();
			// The slash is added only for the duplicate check, and the bare name is stored. A
			// directory "img" is checked as "img/" but added as "img".
			if (!targetFolder.endsWith("/")) {
				targetFolder += '/';
			}
			if (!folders.contains(targetFolder)) {
				folders.add(dir.getName());
			}
		}
	}

	@Override
	protected String getCompilerId() {
		// No compiler id is reported for this task.
		return null;
	}

	/**
	 * This overload is the same as the one below with the parameters swapped, plus the attribute
	 * copy, which runs after "trace" has been set.
	 */
	private Element createCompositeNode(Element xmlElement,
			org.w3c.dom.Document descriptorDocument) {
		Element configElement = createCompositeNode(descriptorDocument,
				xmlElement);
		DomUtilities.copyAttributes(xmlElement, configElement);
		return configElement;
	}

	private Element createCompositeNode(
			org.w3c.dom.Document descriptorDocument, Element xmlElement) {
		Element configuration = descriptorDocument.createElementNS(
				"http://e2e.ch/bridge",
				"BridgeConfiguration");
		// Set trace to the XSLT trace setting
		boolean traceEnabled = XSLTInput.isTraceEnabled();
		configuration.setAttribute(
				"trace", String.valueOf(traceEnabled));

		// services
		Element services = descriptorDocument.createElementNS(
				"http://e2e.ch/bridge",
				"Services");
		// getElementsByTagName matches descendants at any depth, so nested Service elements are
		// copied too, each as a direct child of Services.
		NodeList serviceNodes = xmlElement
				.getElementsByTagName("Service");
		if (serviceNodes != null) {
			int length = serviceNodes.getLength();
			for (int i = 0; i < length; i++) {
				Element next = (Element) serviceNodes.item(i);

				// FILTER : Shadow services are only appended if trace is enabled,
				// all other services are always appended.
				boolean appendElement = true;
				if (next.hasAttribute("shadow")) {
					Boolean shadow = Boolean.valueOf(next.getAttribute("shadow"));
					// Example: shadow="true" with trace off gives !true|false = false, so the
					// service is skipped. shadow="yes" parses as false, so that service is kept.
					appendElement = !shadow | traceEnabled;
				}

				if (appendElement) {
					String elementName = "Service";
					copyElement(next, services, elementName, descriptorDocument);
				}
			}
		}
		configuration.appendChild(services);

		// UI Deployments
		Element uiDeployments = descriptorDocument.createElementNS("http://e2e.ch/bridge", "UIDeployments");
		// UI deployments keep only their attributes; their children are not copied, unlike
		// services.
		NodeList uiNodes = xmlElement.getElementsByTagName("UIDeployment");

		int length = uiNodes.getLength();

		for(int i=0; i<length; i++) {
			Element next = (Element) uiNodes.item(i);

			Element child = descriptorDocument.createElementNS("http://e2e.ch/bridge", "UIDeployment");
			DomUtilities.copyAttributes(next, child);
			uiDeployments.appendChild(child);
		}

		configuration.appendChild(uiDeployments);

		return configuration;
	}

	/**
	 * Copies the element from as a new element named elementName into parent
	 *
	 */
	private void copyElement(Element from, Element parent, String elementName, org.w3c.dom.Document descriptorDocument) {
		// The copy is always in the bridge namespace, whatever namespace the source element had.
		Element child = descriptorDocument.createElementNS(
				"http://e2e.ch/bridge", elementName);
		DomUtilities.copyAttributes(from, child);
		copyChildren(from, child);
		parent.appendChild(child);
	}

	/**
	 * Copies all element and text children of the from element into the to
	 * element (the copied children will be children of the to element)
	 *
	 */
	private void copyChildren(Node from, Element to) {
		// Only Element and Text children are copied. A CDATA section is a Text node in DOM, so it
		// is copied as plain text, and comments and processing instructions are dropped.
		NodeList children = from.getChildNodes();
		int length = children.getLength();
		for (int i = 0; i < length; i++) {
			Node child = children.item(i);
			if (child instanceof Element) {
				// The child's qualified name, including any prefix, is reused under the bridge
				// namespace.
				Element newChild = to.getOwnerDocument().createElementNS(
						"http://e2e.ch/bridge",
						child.getNodeName());
				to.appendChild(newChild);
				DomUtilities.copyAttributes(child, newChild);
				copyChildren(child, newChild);
			} else if (child instanceof Text) {
				to.appendChild(to.getOwnerDocument().createTextNode(
						child.getNodeValue()));
			}
		}
	}

	private Element createProxyNode(Element xmlElement,
			org.w3c.dom.Document descriptorDocument) {
		Element configElement = descriptorDocument
				.createElementNS(
						"http://e2e.ch/bridge",
						"ProxyConfiguration");
		// Each Proxies element at any depth becomes a direct Proxies child. With none,
		// ProxyConfiguration stays empty.
		NodeList nodes = xmlElement
				.getElementsByTagName("Proxies");
		if (nodes != null) {
			int length = nodes.getLength();
			for (int i = 0; i < length; i++) {
				copyElement((Element) nodes.item(i), configElement,
						"Proxies", descriptorDocument);
			}
		}
		return configElement;
	}

	private org.w3c.dom.Document createDescriptorDocument(UmlDocument umlDocument) {
		// The result stays null when the UML document has no repository descriptor.
		org.w3c.dom.Document descriptorDocument = null;
		RepositoryDescriptor configDescriptor = umlDocument.getDescriptor();
		if (configDescriptor != null) {
			descriptorDocument = DomUtilities.newDocument("http://e2e.ch/bridge",
					"DeploymentDescriptor");
			Element documentElement = descriptorDocument.getDocumentElement();
			// Declares the bridge namespace as the default namespace on the root element.
			documentElement.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI,
					XMLConstants.XMLNS_ATTRIBUTE,
					"http://e2e.ch/bridge");
			documentElement.setAttribute(
					"version",
					configDescriptor.getVersion());
			Document descriptor = configDescriptor.getDescriptorDocument();


			// Documentation
			Element originalDocuElement = null;
			if (descriptor != null) {
				Element originalDescriptorDocumentElement = descriptor
						.getDocumentElement();
				if (originalDescriptorDocumentElement != null) {
					// First get the first documentation element of the
					// original descriptor (use XPATH here)
					String xPath = "//Documentation[1]";
					try {
						Node docuNode = (Node) DomUtilities.evaluate(
								originalDescriptorDocumentElement, xPath,
								(NamespaceContext) null, XPathConstants.NODE);
						originalDocuElement = (Element) docuNode;
					} catch (XPathExpressionException e) {
						// do nothing as docuElement will stay null which
						// leads to the fact that no document documentation is
						// included.
					}
				}
			}
			if (originalDocuElement != null) {
				String originalDocuLocation = originalDocuElement.getAttribute("location");
				String originalDocuIndexDocument = originalDocuElement.getAttribute("indexDocument");
				// DOM getAttribute returns "" for an absent attribute, so the empty-string check
				// also covers missing attributes.
				boolean locationExists = originalDocuLocation != null && !originalDocuLocation.equals("");
				boolean indexExists = originalDocuIndexDocument != null && !originalDocuIndexDocument.equals("");
				// A Documentation element is written only when at least one of the two attributes
				// is non-empty, and it carries only those that are.
				if (locationExists || indexExists) {
					Element documentation = descriptorDocument
							.createElementNS("http://e2e.ch/bridge",
									"Documentation");
					if (locationExists) {
						documentation
								.setAttribute(
										"location",
										originalDocuLocation);
					}
					if (indexExists) {
						documentation
								.setAttribute(
										"indexDocument",
										originalDocuIndexDocument);
					}
					documentElement.appendChild(documentation);
				}
			}
		}
		return descriptorDocument;
	}

	@Override
	public String toString() {
		// This fixed name identifies the task in its string form.
		return "deploymentDescriptor";
	}
}
