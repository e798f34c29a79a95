/*
 * Turns the document produced by an XSLT step into the bridge XMI and records which other model
 * files it depends on. executeTask checks that a UmlDocument and a source document are set, then
 * builds the result and serializes it to the optional dest file and always to the document's
 * bridge XMI file. createDependencies reads the embedded dependencies element into a map from
 * include file name to absolute path, searching a list of folders. replaceHref and replaceIdref
 * use that map to turn href and xmi:idref child elements into attributes on their parents. The
 * children are collected during both passes and removed only afterwards.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.BuildErrorException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.document.DependsFile;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;
import ch.e2e.builder.compiler.error.DefaultCompilerWarning;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;
import ch.e2e.logging.PerformanceLogger;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Xmi2ExmiAfterTask extends AfterXSLTTask {
	private Document sourceDocument;
	private File dest;

	/**
	 * Copies this task's errors into the document's EXMI error handler and serializes that
	 * handler, so the problems found here are kept with the document.
	 */
	@Override
	protected void propagateErrors() {
		super.propagateErrors();
		if (getUmlDocument() != null) {
			getErrorHandler().addTo(getUmlDocument().getEXMIErrorHandler());
			getUmlDocument().getEXMIErrorHandler().serialize(false);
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

	/**
	 * Shared by every instance. hrefs into these standard UML library files are never resolved or
	 * warned about, and are copied to the parent unchanged.
	 */
	private static final List<String> ignoredIncludes = new ArrayList<>();
	
	static {
		ignoredIncludes.add("http://schema.omg.org/spec/UML/2.0/uml.xml");
		ignoredIncludes.add("http://www.omg.org/spec/UML/20090901/uml.xml");
		ignoredIncludes.add("http://www.omg.org/spec/UML/20131001/PrimitiveTypes.xmi");
	}
	
	/**
	 * execute the compiler task
	 * 
	 * @see ch.e2e.builder.compiler.build.tasks.Task#executeTask()
	 */
	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		UmlDocument umlDocument = getUmlDocument();
		if (umlDocument == null) {
			throw new BuildException("UmlDocument not defined for task: " + getClass().getSimpleName());
		}

		// The status event goes out before the source check, so a listener sees it even when the
		// task then fails.
		HashMap<String, String> parameters = new HashMap<>();
		parameters.put("document.name", umlDocument.getDocumentName());
		parameters.put("absolute path", umlDocument.getAbsolutePath());
		SendStatusEvent event = new SendStatusEvent(this, "status.creating.bridge.xmi", parameters);
		EventController.fire(event);
		try {
			Document sourceDocument = getSourceDocument();
			if (sourceDocument == null) {
				throw new BuildException("Unable to find source for compiler task: " + getClass().getSimpleName());
			}

			Document bridgeXmiDocument = createBridgeXmiDocument(sourceDocument);
			// Reads the version only after the bridge document is built and before it is
			// serialized, so a defaulted xmi:version attribute ends up in both output files.
			String version = getXmiVersion(bridgeXmiDocument);
			getUmlDocument().getDocumentInfo().setXmiVersion(version);
			getUmlDocument().getDocumentInfo().serialize();
			if (getDest() != null) {
				DomUtilities.serialize(getDest(), bridgeXmiDocument, true);
			}
			DomUtilities.serialize(umlDocument.getBridgeXmiFile(), bridgeXmiDocument, true);

			// The descriptor flag is only updated when no fatal error has been recorded, so a
			// failed run keeps the previous value.
			if (getErrorHandler().getFatalErrors().isEmpty()) {
				umlDocument.setDescriptorIncluded(UmlDocument.isDescriptorIncluded(bridgeXmiDocument));
			}
		} catch (TransformerException ex) {
			throw new BuildException(ex);
		} catch (BuildErrorException beEx) {
			// fatal error -> rethrow
			throw beEx;
		} catch (Exception ex) {
			// A message-less exception still produces a fatal error, with the literal text "null".
			showFatalError(ex.getMessage() == null ? "null" : ex.getMessage());
			throw new BuildException(ex);
		} finally {
			// Runs on success and on every failure path.
			umlDocument.resetLastModified();
		}
	}

	private Document createBridgeXmiDocument(Document bridgeXmiDocument) throws TransformerException, IOException, XPathExpressionException {
		// The libraryImport flag is read from the root only when the document has children, so an
		// empty document counts as not a library import.
		getUmlDocument().getDocumentInfo().setLibraryImportDocument(bridgeXmiDocument.hasChildNodes() && 
				DomUtilities.getBoolean(bridgeXmiDocument.getDocumentElement(), "libraryImport", false));
		return createBridgeXmiFile(bridgeXmiDocument);
    }
	
	

	/**
	 * get the xmi version
	 * 
	 * @param xmlDocument
	 * @return the xmi version of the document
	 */
	private String getXmiVersion(Document xmlDocument) {
		String version = null;
		
		Element root = xmlDocument.getDocumentElement();
		// The dotted XMI 1.x attribute wins when both forms are present.
		if (root.hasAttribute("xmi.version")) {
			version = root.getAttribute("xmi.version");
		} else if (root.hasAttribute("xmi:version")) {
			version = root.getAttribute("xmi:version");
		}
		
		if (version == null) {
			// default to version 2.1
			version = "2.1";
			// Writes the default back to the root so the serialized bridge XMI states its version
			// explicitly.
			root.setAttribute("xmi:version", version);
		}
		return version;
	}

	/**
     * Create the bridge xmi file 
     * 
     * @return the bridge xmi document
	 * @throws IOException 
	 * @throws TransformerException 
	 * @throws XPathExpressionException 
	 * 
     */
    private Document createBridgeXmiFile(Document bridgeXmiDocument) throws IOException, TransformerException, XPathExpressionException {
        long start = PerformanceLogger.start(getClass().getSimpleName() + ".createBridgeXmiFile", getUmlDocument().getName());
        DependsFile dependsFile = getUmlDocument().getDocumentInfo().getDependsFile();
        // Clears the depends file before it is refilled, so dependencies from an earlier run do
        // not remain.
        dependsFile.clear();
        dependsFile.setDependingOnBaseZip(DomUtilities.getBoolean(bridgeXmiDocument.getDocumentElement(), "dependingOnBaseZip", false));
		if (bridgeXmiDocument.getDocumentElement() != null) {
			bridgeXmiDocument.getDocumentElement().setAttribute("xmifile.id", getUmlDocument().getUniqueId());

	        Map<String,String> includes = createDependencies(bridgeXmiDocument, getUmlDocument().getOriginalFile().getParentFile(), dependsFile);
			// The list is copied so that names added during this run never reach the static list.
			// The model's own file name is added so that hrefs into the model itself stay as they
			// are.
			List<String> unusableIncludes = new ArrayList<>(ignoredIncludes);
			unusableIncludes.add(getUmlDocument().getOriginalFile().getName());
			final List<Element> childrenToRemove = new ArrayList<>();
			XPath xpath = DomUtilities.newXPath();
            // Collects every href attribute at any depth. Each owner element, not the attribute,
            // is passed on.
            NodeList attributes = (NodeList) xpath.evaluate("//@href", bridgeXmiDocument.getDocumentElement(), XPathConstants.NODESET);
            int length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                replaceHref(((Attr)attributes.item(i)).getOwnerElement(), includes, dependsFile, childrenToRemove, unusableIncludes);
            }
            
            attributes = (NodeList) DomUtilities.evaluate(bridgeXmiDocument.getDocumentElement(), "//@xmi:idref", XPathConstants.NODESET);
            length = attributes.getLength();
            for (int i = 0; i < length; i++) {
                replaceIdref(((Attr)attributes.item(i)).getOwnerElement(), childrenToRemove);
            }
            
            // Removal waits until both passes are done, so every queued element still has its
            // parent while the attributes are being moved.
            for (Element element : childrenToRemove) {
				element.getParentNode().removeChild(element);
			}

			// The bridge profile is added as an include even when no href referred to it.
			dependsFile.addIncludesFile(getUmlDocumentFactory().getBridgeProfileDocument());
			
			// Each resolved include the factory already knows is mounted. Paths the factory
			// returns null for are skipped.
			for (String filename : includes.values()) {
				UmlDocument document = getUmlDocumentFactory().getUmlDocument(filename);
				if (document != null) {
					dependsFile.addMountedDocument(document);
				}
			}
		}
		PerformanceLogger.stop(getClass().getSimpleName() + ".createBridgeXmiFile", getUmlDocument().getName(), start);
        return bridgeXmiDocument;
    }

    /**
	 * replace the href="MyModel.xmi#_14_0EAPbeta_be2b0162_1284638240567_314010_3978" with
	 * "&lt;uniqueId of MyModel.xmi&gt;|_14_0EAPbeta_be2b0162_1284638240567_314010_3978"
	 * and move it as attribute to the parent element
	 * 
     * @param child
     * @param includes
     * @param dependsFile
     * @param childrenToRemove
     * @param unusableIncludes
     */
    private void replaceHref(Element child, Map<String, String> includes, DependsFile dependsFile, List<Element> childrenToRemove,
            List<String> unusableIncludes) {
		String href = child.getAttribute("href");
		
		// Splits at the last '#'. For example, "Lib.xmi#_42" gives the file "Lib.xmi" and the id
		// "_42". An href without '#' is copied to the parent unchanged.
		int index = href.lastIndexOf('#');
		if (index != -1) {
			String file = href.substring(0, index); 
			if (!unusableIncludes.contains(file)) {
				String absolutePath;
				/*
				 * Package	E2E Bridge Base#_2007628268
				 * Package E2E Bridge Profile#_2007628983
				 */
				if (file.contains("E2E Bridge Base")) {
					absolutePath = getUmlDocumentFactory().getBridgeBaseDocument() == null ? null : getUmlDocumentFactory().getBridgeBaseDocument().getAbsolutePath();
				} else if (file.contains("E2E Bridge Profile")) {
					absolutePath = getUmlDocumentFactory().getBridgeProfileDocument() == null ? null : getUmlDocumentFactory().getBridgeProfileDocument().getAbsolutePath();
				} else if (file.contains("E2E Process Tracing")) {
					absolutePath = getUmlDocumentFactory().getProcessTracingDocument() == null ? null : getUmlDocumentFactory().getProcessTracingDocument().getAbsolutePath();
				} else {
					absolutePath = includes.get(file);
				}
				if (absolutePath == null) {
					// An unresolved file is warned about once. After that it is in
					// unusableIncludes and later hrefs to it are copied without a lookup.
					addIncludesFileNotFound(unusableIncludes, file);
				} else {
					UmlDocument document = getUmlDocumentFactory().getUmlDocument(absolutePath);
					if (document == null) {
						addIncludesFileNotFound(unusableIncludes, file);
					} else {
						String id = href.substring(index+1);
						// If "Lib.xmi" maps to a document with unique id U, then "Lib.xmi#_42"
						// becomes "U|_42". The same string is registered as a referenced element
						// id of that include.
						href = document.getUniqueId()+'|'+id;
						dependsFile.getIncludesFile(document).addXmiElementID(href);
					}
				}
			}
		}
		
		Element parent = (Element)child.getParentNode();
		String localName = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
		// Several children with the same name build a space-separated list. For example, two
		// general children pointing to _1 and _2 give general="U|_1 U|_2".
		if (parent.hasAttribute(localName)) {
			parent.setAttribute(localName, parent.getAttribute(localName)+" "+href);
		} else {
			parent.setAttribute(localName, href);
		}
		childrenToRemove.add(child);
    }

	/**
	 * Only child elements with these local names have their xmi:idref moved to the parent. Child
	 * elements with any other name are left in place.
	 */
	private final List<String> idReftoReplace = Arrays.asList(
		"type", "association", "context", "arrayElement", "signal", "postprocessor", "preprocessor", "realizingClassifier", "utilizedElement", "alias", "supplier", "general", "class", "behavior",
		"addition", "submachine", "source", "target", "event", "specification", "operation", "contract", "externalStateDBAlias", "externalPropertiesStateDBAlias",
		"xsltScript", "template", 
		"eventSource", "guardAttribute",
		// htmlviews
		"controller","controllerURIAttribute", "httpUploadCall", "uploadSelectButton", "uploadSubmitButton", "onChange", "onComplete", "onSubmit", "allowedFileExtensionsErrorLabel", "regionAsInput", "regionAsOutput",
		
		// behaviours
		"parameter",  "callingService", "call", "callOnEntry", "callOnExit", "scriptCall", "scriptCallOnEntry", "scriptCallOnExit", "drawCallback", 
		"onSignal", "throwSignal", "throwSignalOnEntry", "throwSignalOnExit", "errorPlacement",
		"components", "resource", "errorClass", "channel"
	);
	/**
	 * move the xmi:idref of a known child element to an attribute of the parent element
	 * named like the child, unless the parent already has that attribute
	 * 
	 * @param child
	 * @param childrenToRemove
	 */
	private void replaceIdref(Element child, List<Element> childrenToRemove) {
		String localName = child.getLocalName() != null ? child.getLocalName() : child.getNodeName();
		if (idReftoReplace.contains(localName)) {
			String idref = child.getAttribute("xmi:idref");
			Element parent = (Element)child.getParentNode();
			// Unlike href, the first idref wins here. Later same-named children are still removed,
			// but their idref is dropped.
			if (!parent.hasAttribute(localName)) {
				parent.setAttribute(localName, idref);
			}
			childrenToRemove.add(child);
		}
	}
	
    private void addIncludesFileNotFound(List<String> unusableIncludes, String file) {
		Logging.logger.warning("Could not find includes file '"+file+"'.");
		HashMap<String, String> errorMap = new HashMap<>();
		errorMap.put("name", file);
		getErrorHandler().warning(new DefaultCompilerWarning("xslt.error.missing.include", errorMap));
		// Recording the file here stops replaceHref from warning again for the same file.
		unusableIncludes.add(file);
	}
	
	/**
	 * analyze the document and creates the dependencies
	 * 
	 * @param resultDoc the document to analyze
	 * @param parentFolder the parent folder of the model file
	 * @param dependsFile 
	 * @return the includes, file name mapped to absolute path
	 */
	private Map<String,String> createDependencies(Document resultDoc, File parentFolder, DependsFile dependsFile) {
		Map<String,String> includes = new HashMap<>();
		
		Element root = resultDoc.getDocumentElement();
		NodeList dependenciesList = root.getElementsByTagName("dependencies");
		// Dependencies are only read when exactly one dependencies element exists anywhere under
		// the root. Otherwise the map stays empty and every non-ignored href ends in a warning.
		if (dependenciesList != null && dependenciesList.getLength() == 1) {
			Element listElement = (Element) dependenciesList.item(0);
			
			NodeList paths = listElement.getElementsByTagName("dependencypath");
			File[] dependencyPaths = readDependencyPaths(parentFolder, paths);
	
			NodeList resources = listElement.getElementsByTagName("resource");
			readDependingFiles(resources, dependencyPaths, includes);
			// The element is detached only after the paths and resources have been read. The
			// include elements below are still reachable because the detached subtree keeps its
			// children.
			root.removeChild(listElement);
			
			NodeList includesList = listElement.getElementsByTagName("include");
			if (includesList != null && includesList.getLength() > 0) {
				int length = includesList.getLength();
				for (int i=0; i<length; i++) {
					Element includeElement = (Element)includesList.item(i);
					String includeFile = includeElement.getAttribute("file");
					File file = new File(includeFile);
					// An absolute include path is used as given. A relative one is resolved
					// against the UML source folder. In both cases the dependency paths are
					// searched by file name if the file is missing.
					if (file.isAbsolute()) {
						file = findDependingFile(new File(includeFile), dependencyPaths);
					} else {
						File srcFolder = getUmlDocument().getSettings().getUmlSourceFolder();
						file = findDependingFile(new File(srcFolder, includeFile), dependencyPaths);
					}
					if (file != null) {
	                    long start = PerformanceLogger.start(getClass().getSimpleName() + ".addIncludesFile", getUmlDocument().getName());
						UmlDocumentFactory factory = getUmlDocumentFactory();
						UmlDocument document = factory.getUmlDocument(file);
						dependsFile.addIncludesFile(document);
                        PerformanceLogger.stop(getClass().getSimpleName() + ".addIncludesFile", getUmlDocument().getName(), start);
					}
				}
			}
		} 
		return includes;
	}

	static File getFileFromURL(String url)
			throws MalformedURLException, URISyntaxException
	{
		try {
			// Rebuilding through URL normalizes a well-formed URL. A plain path such as
			// "C:/models/A.xmi" fails as an unknown protocol and becomes "file:/C:/models/A.xmi".
			url = new URL(url).toString();
		} catch (MalformedURLException e) {
			url = "file:/" + url;
		}
		
		// Property placeholders are only expanded when an encoded '<' comes before an encoded '>'.
		if (url.contains("%3C") && url.indexOf("%3E") > url.indexOf("%3C")) {
			url = CompilerConstants.replaceURIProperties(url, System.getProperties());
		}

		URI uri = new URI(url);	
		// File(URI) accepts only absolute hierarchical file URIs. Any other URI throws here, and
		// readDependingFiles catches that.
		return new File(uri);
	}
	
	/**
	 * parses the value of the includes file
	 * 
	 * @param resources
	 *           the list of resources to parse
	 * @param dependencyPaths
	 *           the possible dependency paths
	 * @param includes
	 *           the list to receive the values
	 */
	private void readDependingFiles(NodeList resources, File[] dependencyPaths, Map<String,String> includes) {
		int length = resources.getLength();
		for (int i = 0; i < length; i++) {
			Element element = (Element) resources.item(i);
			try {
				File includesFile = getFileFromURL(element.getAttribute("url"));
				String includesName = includesFile.getName();
				// Keyed by file name, so the first resource with a given name wins and later
				// duplicates are ignored.
				if (!includes.containsKey(includesName)) {
					if (includesName.equals("E2E Bridge Base")) {
						// special handling necessary for base files
						putIntoIncludes(includes, includesName, getUmlDocumentFactory().getBridgeBaseDocument(), includesFile);
					} else if (includesName.equals("E2E Bridge Profile")) {
						// special handling necessary for base files
						putIntoIncludes(includes, includesName, getUmlDocumentFactory().getBridgeProfileDocument(), includesFile);
					} else if (includesName.equals("E2E Process Tracing.xml")) {
						// special handling necessary for base files
						putIntoIncludes(includes, includesName, getUmlDocumentFactory().getProcessTracingDocument(), includesFile);
					} else {
						if (includesFile.exists()) {
							includes.put(includesName, FileUtilities.getAbsolutePath(includesFile));
						} else {
							long start = PerformanceLogger.start(getClass().getSimpleName() + ".findDependingFile", includesName);
							File dependingFile = findDependingFile(includesFile, dependencyPaths);
							PerformanceLogger.stop(getClass().getSimpleName() + ".findDependingFile", includesName, start);
							// The found file has the same name as the one searched for, so it is
							// stored under the original key.
							if (dependingFile != null) {
								includes.put(dependingFile.getName(), FileUtilities.getAbsolutePath(dependingFile));
							}
						}
					}
				}
			} catch (Exception e) {
				// A failing resource is logged and skipped, and the loop moves on to the remaining
				// resources.
				Logging.logger.severe("Caught a " + e.getClass().getName()+ ": " + e.getMessage());
				Logging.logger.throwing(this.getClass().getName(), "readResourceURLs", e);
			}
		}
    }

	private void putIntoIncludes(Map<String,String> includes, String includesName, UmlDocument umlDocument, File includesFile) {
		// A document the factory already knows takes priority over a file on disk. If neither is
		// available, nothing is stored and later hrefs to that name produce the missing-include
		// warning.
		if (umlDocument != null) {
			includes.put(includesName, umlDocument.getAbsolutePath());
		} else if (includesFile.exists()) {
			includes.put(includesName, FileUtilities.getAbsolutePath(includesFile));
		}
	}

    /**
	 * Searches for an existing includes file in all dependency paths
	 * 
	 * @param includesFile
	 *            the file to locate
	 * @param dependencyPaths
	 *            the sources to search
	 * @return the located file or null if not found
	 */
	private File findDependingFile(File includesFile, File[] dependencyPaths) {
		File result = null;
		String filename = includesFile.getName();
		// The loop stops at the first existing candidate, so dependency path order sets priority.
		// If /x/Lib.xmi is missing, it tries dir0/Lib.xmi, then dir1/Lib.xmi, and so on.
		for (int j = 0; j < dependencyPaths.length && !includesFile.exists(); j++) {
			includesFile = new File(dependencyPaths[j], filename);
		}
		if (includesFile.exists()) {
			result = includesFile;
		}
		return result;
	}

	/**
	 * read the dependencyPaths
	 * 
	 * @param parentFolder
	 *           the parent folder of the model file
	 * @param paths
	 *           list of dependencyPaths
	 */
	private File[] readDependencyPaths(File parentFolder, NodeList paths) {
		ArrayList<File> dirs = new ArrayList<>();
		// The model's own folder is always searched first.
		dirs.add(parentFolder);
		
		// start reading dependency paths
		int length = paths.getLength();
		for (int i = 0; i < length; i++) {
			Element element = (Element) paths.item(i);
			String dir = element.getAttribute("dir");
			HashMap<Object, Object> props = new HashMap<>(System.getProperties());
			// Besides the system properties, "<project.dir>" expands to the folder of the original
			// model file. For a model at /work/m/Model.xmi, "<project.dir>/lib" becomes
			// "/work/m/lib".
			props.put("project.dir", getUmlDocument().getOriginalFile().getParentFile().getAbsolutePath());
			dir = StringTools.replaceProperties(dir, props, "<", ">");
			dir = dir.replace('\\', '/');
			File folder = new File(dir);
			// Folders that do not exist, and duplicates compared by File.equals, are left out.
			if (folder.exists() && !dirs.contains(folder)) {
				dirs.add(folder);
			}
		}
		File srcFolder = getUmlDocument().getSettings().getUmlSourceFolder();
		// The UML source folder is appended last, so it has the lowest search priority.
		if (!parentFolder.equals(srcFolder) && !dirs.contains(srcFolder)) {
			dirs.add(srcFolder);
		}

		File[] dependencyPaths = new File[dirs.size()];
		dirs.toArray(dependencyPaths);
		return dependencyPaths;
	}

	@Override
	void setSource(Document source) {
		sourceDocument = source;
    }

	@Override
	long getResultLastModified() {
		// The dest file's time is used when dest is set. Otherwise the bridge XMI file's time is
		// used, and 0 if neither applies. File.lastModified also gives 0 for a file that does not
		// exist.
		if (getDest() != null) {
			return getDest().lastModified();
		} 
		if (getUmlDocument() != null) {
			return getUmlDocument().getBridgeXmiFile().lastModified();
		}
		return 0;
	}
}
