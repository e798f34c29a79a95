/*
 * Post-processes an XML document produced by an XSLT step and writes the compiler's tabfiles.
 * executeTask fires a compiling status event and optionally compiles the JavaScript files under
 * the UI path. It then stamps the trace flags on the root element and extracts embedded content
 * into separate files in the working folder: Java sources under wrapper/src,
 * asynchronous.trace.template and library.interface. The extracted elements are removed from the
 * tree, so the document then serialized to the tabfiles file, and optionally to dest, no longer
 * holds them. The source must be set before executeTask runs, and failures are reported to the
 * error handler rather than rethrown.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.TreeSet;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Generates the tabfiles for the compiler from the given document.
 * 
 */ 
public class Xmi2TabAfterTask extends AfterXSLTTask {

	/**
	 * DOM tree holding the tables; executeTask changes it in place, adding root attributes and
	 * removing the extracted elements.
	 */
	private Document sourceDocument;
	/**
	 * Optional second output; when set, it gets its own serialization and takes priority in
	 * getResultLastModified.
	 */
	private File dest;

	/**
	 * Propagate errors from the task to the {@link IXMLErrorHandler} of the
	 * UmlDocument.
	 */
	@Override
	protected void propagateErrors() {
		super.propagateErrors();
		if (this.getUmlDocument() != null) {
			// Copies this task's errors into the UmlDocument's handler and then serializes that
			// handler, so compiler errors end up with the document's other errors.
			this.getErrorHandler().addTo(
					this.getUmlDocument().getErrorHandler());
			this.getUmlDocument().getErrorHandler().serialize(false);
		}
	}

	/**
	 * Returns the stored document as is; this body throws none of the declared exceptions.
	 */
	public Document getSourceDocument() throws IOException, SAXException,
			ParserConfigurationException {
		return sourceDocument;
	}
	

	private File getTargetFile(UmlDocument umlDocument) {
		// For example, working folder w and unique id abc give w/abc.tabfiles.
		return new File(umlDocument.getDocumentWorkingFolder(),
				umlDocument.getUniqueId() + ".tabfiles");
	}

	/*
	 ******************************************************************
	 * Accessor methods 
	 ******************************************************************
	 */
	
	@Override
	void setSource(Document source) {
		// Writes the same field as setSourceDocument, so either setter supplies the input for
		// executeTask.
		this.sourceDocument = source;		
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

	/*
	 ******************************************************************
	 * Execution methods 
	 ******************************************************************
	 */
	
	@Override
	public void executeTask(int dependencyLevel) throws BuildException {
		UmlDocument umlDocument = this.getUmlDocument();
		// A UmlDocument is required because the working folder, the target file name and the
		// status parameters all come from it.
		if (umlDocument == null) {
			throw new BuildException("UmlDocument not defined for task: "
					+ this.getClass().getSimpleName());
		}
		// Send compiling status message:
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("document.name", umlDocument.getDocumentName());
		parameters.put("absolute path", umlDocument.getAbsolutePath());
		SendStatusEvent event = new SendStatusEvent(this,
				"status.compiling", parameters);
		// The status event is fired before the source is checked, so it is sent even when the task
		// then fails for a missing source.
		EventController.fire(event);
		// Do the transformation:
		Document xmlDocument;
		// The BuildException thrown for a missing source is caught by the handler below, so it is
		// reported there instead of leaving this method.
		try {
			xmlDocument = this.getSourceDocument();
			if (xmlDocument == null) {
				throw new BuildException(
						"Unable to find source for compiler task: "
								+ this.getClass().getSimpleName());
			}
			// The JavaScript step does not depend on the document, so it runs before the tree is
			// touched.
			this.optimizeJavaScript();
			
			Element tables = xmlDocument.getDocumentElement();
			// The root element receives the global trace and state machine settings as string
			// attributes, e.g. "true" or "false".
			tables.setAttribute("trace", String.valueOf(XSLTInput.getTraceState()));
			tables.setAttribute("statemachineManual", String.valueOf(XSLTInput.statemachineManual));
			File workingFolder = this.getUmlDocument()
					.getDocumentWorkingFolder();
			// java classes
			this.extractJavaClasses(tables.getElementsByTagName("JavaClasses"),
					workingFolder);
			// All extractions run before serialization because each one removes its elements,
			// keeping them out of the tabfiles output.
			this.extractAsynchronousTrace(tables);
			this.extractLibraryInterface(tables);

			File targetFile = this.getTargetFile(umlDocument);
			DomUtilities.serialize(targetFile, xmlDocument, false);
			// The dest copy is written from the same already-stripped tree as the tabfiles file.
			if (this.getDest() != null) {
				DomUtilities.serialize(this.getDest(), xmlDocument, true);
			}
			
		} catch (Exception e) {
			// The first failure skips every later step, including serialization, and is sent both
			// to the fatal error display and to the error handler.
			this.showFatalError(e.getMessage());
			this.getErrorHandler().error(e);
		    Logging.logger.throwing(this.getClass().getName(), "executeTask", e);
		}
	}

	/*
	 ******************************************************************
	 * Utility methods 
	 ******************************************************************
	 */

	/**
	 * Compiles all JavaScript files below the UI path if JavaScript
	 * optimization is enabled in the project.
	 */
	private void optimizeJavaScript() {
		// Boolean.valueOf yields true only for "true" in any letter case, so a missing or other
		// value leaves optimization off.
		if(Boolean.valueOf(
				CompilerConstants.getProjectValue("optimize.java.script"))){
				File uiPath = new File(XSLTInput.getUIPath());
				// scan the uiPath for all js files:
				File[] fileList = FileUtilities.getFileList(uiPath, new FileFilter() {
					
					@Override
					public boolean accept(File file) {
						// The suffix test is case-sensitive, so a file ending in .JS is not
						// compiled.
						return file.getAbsolutePath().endsWith(".js");
					}
				});
				for (File file : fileList) {
					JavaScriptCompiler jsCompiler = new JavaScriptCompiler(file);
					jsCompiler.compile();
					// Each compiler's errors are merged into this task's handler and the loop
					// continues, so one faulty script does not stop the others.
					jsCompiler.getErrorHandler().addTo(this.getErrorHandler());
				}
		}
	}

	private void extractJavaClasses(NodeList elementsByTagName,
			File workingFolder)
			throws FileNotFoundException, XPathExpressionException {
		File wrapperSrcFolder = new File(workingFolder, "wrapper/src");
		ArrayList<Node> deletedElements = new ArrayList<Node>();
		// The length is read once, before any element is removed, and the removals are deferred to
		// the loop below.
		int length = elementsByTagName.getLength();
		for (int i = 0; i < length; i++) {
			NodeList classes = ((Element) elementsByTagName.item(i))
					.getElementsByTagName("Class");
			int classesLength = classes.getLength();
			for (int j = 0; j < classesLength; j++) {
				this.createJavaClass((Element) classes.item(j), wrapperSrcFolder);
			}
			deletedElements.add(elementsByTagName.item(i));
		}
		// Remove the extracted java classes from the model only after
		// iterating, as the node list is live:
		for (Node deletedNode : deletedElements) {
			deletedNode.getParentNode().removeChild(deletedNode);
		}
	}

	@SuppressWarnings("unchecked")
	private void createJavaClass(Element classElement, File wrapperSrcFolder)
			throws FileNotFoundException, XPathExpressionException {
		// For example, package a.b and name C give wrapper/src/a/b/C.java.
		String packageName = classElement.getAttribute("package");
		String name = classElement.getAttribute("name");
		File srcFile = new File(wrapperSrcFolder, packageName.replace('.', '/')
				+ '/' + name + ".java");
		// Creates the package folders first, because PrintWriter throws FileNotFoundException when
		// the parent folder is missing.
		srcFile.getParentFile().mkdirs();
		PrintWriter javaOut = new PrintWriter(srcFile);
		// Print header
		this.printHeader(classElement, packageName, javaOut);
		// Print class
		String superClass = classElement.getAttribute("extends");
		// DOM getAttribute returns an empty string for a missing attribute, so a class without
		// extends gets no extends clause.
		String extendsStr = (superClass.length() == 0) ? "" : " extends "
				+ superClass;
		String implementsStr = this.createImplementsString(classElement
				.getElementsByTagName("Implements"));
		if (DomUtilities.getBoolean(classElement, "isAbstract", false)) {
			javaOut.print("abstract ");
		}
		javaOut.print("public class " + name + extendsStr + implementsStr
				+ " {\n");
		// The XPath is relative to the class element and selects only its direct Attribute
		// children; public fields are printed before private ones, and other visibilities are not
		// printed.
		NodeList publicAttributes = (NodeList) DomUtilities.evaluate(
				classElement, "Attribute[@visibility='public']",
				(NamespaceContext) null, XPathConstants.NODESET);
		this.printAttributes(publicAttributes, javaOut);
		NodeList privateAttributes = (NodeList) DomUtilities.evaluate(
				classElement, "Attribute[@visibility='private']",
				(NamespaceContext) null, XPathConstants.NODESET);
		this.printAttributes(privateAttributes, javaOut);
		// Constructors and methods are also taken from direct children only, while Implements and
		// Import are found at any depth.
		NodeList constructors = (NodeList) DomUtilities.evaluate(classElement,
				"Constructor", (NamespaceContext) null, XPathConstants.NODESET);
		this.printConstructors(constructors, name, javaOut);
		NodeList methods = (NodeList) DomUtilities.evaluate(classElement,
				"Method", (NamespaceContext) null, XPathConstants.NODESET);
		this.printMethods(methods, javaOut);
		javaOut.print('}');
		javaOut.flush();
		javaOut.close();
	}

	private void printHeader(Element classElement, String packageName,
			PrintWriter javaOut) {
		javaOut.print("/*\n * Sample Corp\n * Copyright 2001-2013 Sample Corp. All rights reserved.\n * Generated. Do not touch.\n */\n");
		javaOut.print("package " + packageName + ";\n\n");
		NodeList imports = classElement.getElementsByTagName("Import");
		int length = imports.getLength();
		// Ensure that we do not print duplicated entries:
		TreeSet<String> importedClasses = new TreeSet<String>(
				new Comparator<String>() {
					@Override
					public int compare(String o1, String o2) {
						return o1.compareToIgnoreCase(o2);
					}
				});
		for (int i = 0; i < length; i++) {
			Element importElement = (Element) imports.item(i);
			// Import elements without a child are skipped, and only the first child's text is used
			// as the class name.
			if (importElement.getFirstChild() != null) {
				String classToImport = importElement.getFirstChild()
						.getNodeValue();
				if (!importedClasses.contains(classToImport)) {
					importedClasses.add(classToImport);
				}
			}
		}
		for (String classToImport : importedClasses) {
			// skip java.lang
			if (classToImport.indexOf('.') == -1
					|| !classToImport.substring(0,
							classToImport.lastIndexOf('.')).equals(
							"java.lang")) {
				javaOut.print("import " + classToImport + ";\n");
			}
		}
		javaOut.print('\n');
	}

	private String createImplementsString(NodeList elementsByTagName) {
		StringBuilder result = new StringBuilder();
		int length = elementsByTagName.getLength();
		// For example, interfaces A and B produce " implements A, B", and no Implements element
		// produces an empty string.
		for (int i = 0; i < length; i++) {
			Element interfaceElement = (Element) elementsByTagName.item(i);
			if (result.length() == 0) {
				result.append(" implements "
						+ interfaceElement.getAttribute("name"));
			} else {
				result.append(", " + interfaceElement.getAttribute("name"));
			}
		}
		return result.toString();
	}

	private void printAttributes(NodeList attributes, PrintWriter javaOut) {
		int length = attributes.getLength();
		for (int i = 0; i < length; i++) {
			Element attribute = (Element) attributes.item(i);
			// For example, visibility private, type int, name count and default 0 print a tab
			// followed by "private int count = 0;".
			javaOut.print('\t' + attribute.getAttribute("visibility") + ' '
					+ attribute.getAttribute("type") + ' '
					+ attribute.getAttribute("name"));
			// An empty default is treated like a missing one, so no initializer is printed.
			if (attribute.hasAttribute("default")
					&& attribute.getAttribute("default").length() > 0) {
				javaOut.print(" = " + attribute.getAttribute("default"));
			}
			javaOut.print(";\n");
		}
		// The trailing blank line is added only when the group printed something, so empty groups
		// leave no gap.
		if (attributes.getLength() > 0) {
			javaOut.print('\n');
		}
	}

	private void printConstructors(NodeList constructors, String classname,
			PrintWriter javaOut) {
		int length = constructors.getLength();
		for (int i = 0; i < length; i++) {
			Element constructor = (Element) constructors.item(i);
			// A constructor uses the class name and an empty return type, so printMethod leaves
			// out the type.
			this.printMethod(constructor, classname, "", javaOut);
		}
		if (constructors.getLength() > 0) {
			javaOut.print('\n');
		}
	}

	private void printMethods(NodeList methods, PrintWriter javaOut) {
		int length = methods.getLength();
		for (int i = 0; i < length; i++) {
			Element method = (Element) methods.item(i);
			// Each method is preceded by a blank line, separating it from the previous member.
			javaOut.print('\n');
			this.printMethod(method, method.getAttribute("name"),
					method.getAttribute("type"), javaOut);
		}
		if (methods.getLength() > 0) {
			javaOut.print('\n');
		}
	}

	private void printMethod(Element method, String name, String returnType,
			PrintWriter javaOut) {
		javaOut.print('\t' + method.getAttribute("visibility"));
		// An empty return type is left out, which is what makes constructor signatures valid.
		if (returnType.length() > 0) {
			javaOut.print(' ' + returnType);
		}
		javaOut.print(' ' + name + '(');
		// getElementsByTagName searches all descendants, so nested Parameter, Exception or Line
		// elements are also picked up for this method.
		NodeList parameters = method.getElementsByTagName("Parameter");
		int length = parameters.getLength();
		for (int i = 0; i < length; i++) {
			Element parameter = (Element) parameters.item(i);
			if (i > 0) {
				javaOut.print(", ");
			}
			javaOut.print(parameter.getAttribute("type") + ' '
					+ parameter.getAttribute("name"));
		}
		javaOut.print(')');
		NodeList exceptions = method.getElementsByTagName("Exception");
		length = exceptions.getLength();
		// For example, exception types IOException and SAXException produce " throws IOException,
		// SAXException".
		if (length > 0) {
			javaOut.print(" throws ");
		}
		for (int i = 0; i < length; i++) {
			Element exception = (Element) exceptions.item(i);
			if (i > 0) {
				javaOut.print(", ");
			}
			javaOut.print(exception.getAttribute("type"));
		}
		javaOut.print(" {\n");
		NodeList lines = method.getElementsByTagName("Line");
		length = lines.getLength();
		for (int i = 0; i < length; i++) {
			Element line = (Element) lines.item(i);
			// An empty Line element becomes a blank line; any other line is indented by two tabs
			// and uses its first child's text.
			if (line.getFirstChild() == null) {
				javaOut.println();
			} else {
				javaOut.print("\t\t" + line.getFirstChild().getNodeValue()
						+ '\n');
			}
		}
		javaOut.print("\t}\n");
	}

	@SuppressWarnings("unchecked")
	private void extractAsynchronousTrace(Element tables)
			throws TransformerException, IOException {
		Document asynchronousTrace = this.findAsynchronousTrace(tables);
		// The template is written only if at least one element was collected, since only elements
		// are appended to the new root.
		if (asynchronousTrace != null
				&& asynchronousTrace.getDocumentElement().hasChildNodes()) {
			DomUtilities.serialize(new File(this.getUmlDocument()
					.getDocumentWorkingFolder(),
					"asynchronous.trace.template"), asynchronousTrace, true);
		}
	}

	/**
	 * Merges the element children of every AsynchronousTrace element into one new document and
	 * returns null when there are none. The originals are removed after the loop because the node
	 * list is live.
	 */
	private Document findAsynchronousTrace(Element tables) {
		Document result = null;
		ArrayList<Node> elementsToRemove = new ArrayList<Node>();
		NodeList asynchronousTraceElements = tables
				.getElementsByTagName("AsynchronousTrace");
		int length = asynchronousTraceElements.getLength();
		if (length > 0) {
			result = DomUtilities.newDocument("AsynchronousTrace");
			for (int i = 0; i < length; i++) {
				Node node = asynchronousTraceElements.item(i);
				NodeList children = node.getChildNodes();
				int childCount = children.getLength();
				for (int j = 0; j < childCount; j++) {
					Node child = children.item(j);
					// Text and comment children, such as whitespace between elements, are not
					// copied.
					if (child instanceof Element) {
						Element importChild = (Element) result.importNode(child,
								true);
						result.getDocumentElement().appendChild(importChild);
					}
				}
				elementsToRemove.add(node);
			}
		}
		for (Node node : elementsToRemove) {
			node.getParentNode().removeChild(node);
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private void extractLibraryInterface(Element tables)
			throws TransformerException, IOException, XPathExpressionException {
		NodeList idlNodes = tables.getElementsByTagName("IDL");
		if (idlNodes != null && idlNodes.getLength() > 0) {
			// Only the first IDL element is exported, and only if it has child nodes, but every
			// IDL element is removed below.
			Node libraryInterface = idlNodes.item(0);
			if (libraryInterface.getChildNodes().getLength() > 0) {
				Document interfaceDocument = DomUtilities.newDocument();
				// The build time in milliseconds is read from the tables and stored as the buildID
				// attribute of the exported interface.
				Attr millis = (Attr) DomUtilities
						.evaluate(
								tables,
								"table/Revision/CompilerInformation/BuildTime/@millis",
								(NamespaceContext) null, XPathConstants.NODE);
				Element importedInterface = (Element) interfaceDocument
						.importNode(libraryInterface, true);
				importedInterface.setAttribute("buildID", millis.getValue());
				// The imported copy becomes the root element of the new document.
				interfaceDocument.appendChild(importedInterface);
				DomUtilities.serialize(new File(this.getUmlDocument()
						.getDocumentWorkingFolder(), "library.interface"),
						interfaceDocument, true);
			}
			int length = idlNodes.getLength();
			// Removing from the last index backwards keeps the remaining indices of the live list
			// valid; removeChild requires each IDL element to be a direct child of tables.
			for (int i = length; i > 0; i--) {
				tables.removeChild(idlNodes.item(i - 1));
			}
		}
	}

	
	@Override
	long getResultLastModified() {
		// dest takes priority; File.lastModified returns 0 for a file that does not exist.
		if (this.getDest() != null) {
			return this.getDest().lastModified();
		}
		if (this.getUmlDocument() != null) {
			return this.getTargetFile(this.getUmlDocument()).lastModified();
		}
		// Returns 0 when neither dest nor a UmlDocument is set.
		return 0;
	}
}
