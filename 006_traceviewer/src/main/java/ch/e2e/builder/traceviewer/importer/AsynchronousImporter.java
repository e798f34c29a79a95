/*
 * Converts a model document into a Testcases document: each PersistentStateClass child of the root
 * becomes a persistent-state testcase, and each Service/Class/Operation path becomes an operation
 * testcase. Both kinds get a location built from the root's host and controlPort attributes. The
 * XPath expressions are compiled once in a static block and shared by all transform methods, each
 * evaluated relative to the node passed in. createTestcases is the only public transform method
 * and runs states before operations.
 */
package ch.e2e.builder.traceviewer.importer;

import ch.e2e.dom.DomUtilities;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.xpath.XPathEvaluator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AsynchronousImporter implements Logging {
	private static final String PROTOCOL = "http://";
	private static final String PORT_SEPARATOR = ":";
	/**
	 * Relative paths; evaluating the text() ones as NODE returns the first matching text node, or
	 * null when absent.
	 */
	private static XPathExpression persistentStateClass,
			name, 
			namespace, 
			type, 
			primaryKeys, 
			serviceClassOperation, 
			stereotype;
	static {
		XPath path;
		try {
			path = new XPathEvaluator();
			persistentStateClass = path.compile("PersistentStateClass");
			name = path.compile("Name/text()");
			namespace = path.compile("Namespace/text()");
			type = path.compile("Type/text()");
			primaryKeys = path.compile("PrimaryKeys");
			serviceClassOperation = path.compile("Service/Class/Operation");
			stereotype = path.compile("Stereotype/text()");

		} catch (XPathException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": "
					+ e.getMessage());
			logger.throwing(AsynchronousImporter.class.getName(), "", e);
		}
	}

	private static AsynchronousImporter importer;

	private AsynchronousImporter() {
	}

	public static AsynchronousImporter getInstance() {
		// Creates the single instance lazily on the first call.
		if (importer == null) {
			importer = new AsynchronousImporter();
		}
		return importer;
	}

	public Document createTestcases(final Document document) {
		Element root = document.getDocumentElement();
		Document template = DomUtilities.newDocument("Testcases");
		// State testcases are appended before operation testcases, so they come first under the
		// Testcases root.
		try {
			transformStates(root, template);
			transformOperations(root, template);

		} catch (XPathExpressionException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": "
					+ e.getMessage());
			logger.throwing(getClass().getName(), "", e);
		}
		return template;
	}

	private void transformStates(final Element root, final Document template)
			throws XPathExpressionException {
		String host = root.getAttribute("host");
		String port = root.getAttribute("controlPort");
		NodeList nl = (NodeList) persistentStateClass.evaluate(root,
				XPathConstants.NODESET);
		for (int i = 0; i < nl.getLength(); i++) {
			Element testcase = template.createElement("Testcase");
			Element psc = template.createElement("PersistentStateClass");
			Node node = nl.item(i);
			Node testcaseNode = (Node) name.evaluate(node,
					XPathConstants.NODE);
			// Name falls back to "unknown"; namespace and type are only set when present.
			psc.setAttribute("name", testcaseNode == null ? "unknown"
					: testcaseNode.getNodeValue());
			testcaseNode = (Node) namespace.evaluate(node,
					XPathConstants.NODE);
			if (testcaseNode != null) {
				psc.setAttribute("namespace", testcaseNode.getNodeValue());
			}
			testcaseNode = (Node) type.evaluate(node, XPathConstants.NODE);
			if (testcaseNode != null) {
				psc.setAttribute("type", testcaseNode.getNodeValue());
			}
			Node keysNode = (Node) primaryKeys.evaluate(node,
					XPathConstants.NODE);
			if (keysNode != null) {
				// PrimaryKeys is deep-copied into the template, since a node from the source
				// document cannot be appended to another document.
				psc.appendChild(template.importNode(keysNode, true));
			}
			// Marks the testcase as persistent-state; operation testcases carry no such attribute.
			testcase.setAttribute("persistentState", String.valueOf(true));
			testcase.setAttribute("location", PROTOCOL + host + PORT_SEPARATOR
					+ port);
			testcase.appendChild(psc);
			template.getDocumentElement().appendChild(testcase);
		}
	}

	private void transformOperations(final Element root, final Document template)
			throws XPathExpressionException {
		String host = root.getAttribute("host");
		String port = root.getAttribute("controlPort");
		NodeList nl = (NodeList) serviceClassOperation.evaluate(root,
				XPathConstants.NODESET);
		for (int i = 0; i < nl.getLength(); i++) {
			Node operation = nl.item(i);
			// The path Service/Class/Operation guarantees the parent is the Class and the
			// grandparent the Service.
			Node classOnly = operation.getParentNode();
			Node service = classOnly.getParentNode();
			Element testcase = template.createElement("Testcase");
			// Fresh Service and Class elements are made for each operation, so a class with three
			// operations gives three testcases, each with its own copy of the Service and Class
			// wrappers.
			Element serviceNode = transformService(service, template);
			Element classNode = transformClass(classOnly, template);
			Element operationNode = transformOperation(operation, template);
			testcase.setAttribute("location",
					PROTOCOL + host + PORT_SEPARATOR + port);
			classNode.appendChild(operationNode);
			serviceNode.appendChild(classNode);
			testcase.appendChild(serviceNode);
			template.getDocumentElement().appendChild(testcase);
		}
	}

	private Element transformOperation(final Node operation,
			final Document template) throws XPathExpressionException {
		Element operationNode = template.createElement("Operation");
		Node testcaseNode = (Node) name.evaluate(operation,
				XPathConstants.NODE);
		operationNode.setAttribute("name", testcaseNode == null ? "unknown"
				: testcaseNode.getNodeValue());
		testcaseNode = (Node) namespace.evaluate(operation,
				XPathConstants.NODE);
		if (testcaseNode != null) {
			operationNode.setAttribute("namespace", testcaseNode.getNodeValue());
		}
		testcaseNode = (Node) type.evaluate(operation, XPathConstants.NODE);
		if (testcaseNode != null) {
			operationNode.setAttribute("type", testcaseNode.getNodeValue());
		}
		return operationNode;
	}

	/**
	 * Class gets a name, defaulting to "unknown", and a stereotype only when one exists.
	 */
	private Element transformClass(final Node classOnly,
			final Document template) throws XPathExpressionException {
		Element classNode = template.createElement("Class");
		Node testcaseNode = (Node) name.evaluate(classOnly,
				XPathConstants.NODE);
		classNode.setAttribute("name", testcaseNode == null ? "unknown"
				: testcaseNode.getNodeValue());
		testcaseNode = (Node) stereotype.evaluate(classOnly,
				XPathConstants.NODE);
		if (testcaseNode != null) {
			classNode
					.setAttribute("stereotype", testcaseNode.getNodeValue());
		}

		return classNode;
	}

	/**
	 * Same shape as transformClass, applied to the Service node.
	 */
	private Element transformService(final Node service,
			final Document template) throws XPathExpressionException {
		Element serviceNode = template.createElement("Service");
		Node testcaseNode = (Node) name.evaluate(service,
				XPathConstants.NODE);
		serviceNode.setAttribute("name", testcaseNode == null ? "unknown"
				: testcaseNode.getNodeValue());
		testcaseNode = (Node) stereotype.evaluate(service,
				XPathConstants.NODE);
		if (testcaseNode != null) {
			serviceNode
					.setAttribute("stereotype", testcaseNode.getNodeValue());
		}
		return serviceNode;
	}
}
