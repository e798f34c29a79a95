/*
 * Holds the data of one asynchronous testcase template, filled in by initialize from an XML
 * element. If the element carries a persistentState attribute, class name, namespace, type and
 * primary key names come from its PersistentStateClass child. Otherwise they come from the
 * Service, Class and Operation chain. getName and getTestcaseFolderType both switch on that same
 * flag, and the other accessors return the stored fields.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.TestcaseTemplate;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AsynchronousTestcaseTemplate extends TestcaseTemplate {
	/**
	 * Set by the mere presence of the persistentState attribute, so even a value of false counts
	 * as true.
	 */
	private boolean persistentState;
	private String namespace;
	private String asyncClass;
	private String asyncClassStereotype;
	private String type;
	/**
	 * Replaced by a new list on each initialize call, and left empty unless a persistent-state
	 * template lists keys.
	 */
	private List<String> primaryKeyNames;

	/**
	 * This constructor will load the template from the given file.
	 *
	 * @param templateFile
	 */
	public AsynchronousTestcaseTemplate(File templateFile) {
		super(templateFile);
	}

	/**
	 * This constructor is used within the import process to create a new template.
	 *
	 * @param testcaseTemplate
	 */
	public AsynchronousTestcaseTemplate(Element testcaseTemplate) {
		super(testcaseTemplate);
	}

	public String getName() {
		// Example: a persistent-state template with class Order at location L gives "Order [L]";
		// otherwise the operation name takes the class's place.
		return (isPersistentState() ? asyncClass : getOperation()) + " [" + getLocation() + ']'; //$NON-NLS-1$
	}

	@Override
	public int getTestcaseFolderType() {
		// Returns one of two fixed folder type codes, chosen only by the persistent-state flag.
		return isPersistentState() ? 21 : 27;
	}

	public String getAsynchronousClass() {
		return asyncClass;
	}

	public String getClassStereotype() {
		return asyncClassStereotype;
	}
	public String getType() {
		return type;
	}

	public String getNamespace() {
		return namespace;
	}

	public List<String> getPrimaryKeyNames() {
		return primaryKeyNames;
	}
	public boolean isPersistentState() {
		return persistentState;
	}

	@Override
	protected void initialize(Element testcaseTemplate) {
		persistentState = testcaseTemplate.hasAttribute("persistentState"); //$NON-NLS-1$
		location = getAttribute(testcaseTemplate, "location"); //$NON-NLS-1$
		primaryKeyNames = new ArrayList<>();
		XPath xPath = DomUtilities.newXPath();
		try {
			if (persistentState) {
				// The path is relative to the template element, so only a direct
				// PersistentStateClass child matches, and classElement is null when there is none.
				Element classElement = (Element) xPath.evaluate("PersistentStateClass", testcaseTemplate, //$NON-NLS-1$
						XPathConstants.NODE);
				asyncClass = getAttribute(classElement, "name"); //$NON-NLS-1$
				// A missing class name falls back to "unknown", so in this branch both getName and
				// fullQualifiedName have a value.
				if (asyncClass == null) {
					asyncClass = "unknown"; //$NON-NLS-1$
				}
				namespace = getAttribute(classElement, "namespace"); //$NON-NLS-1$
				type = getAttribute(classElement, "type"); //$NON-NLS-1$
				fullQualifiedName = asyncClass;
				NodeList nodes = (NodeList) xPath.evaluate("PrimaryKeys/Key", classElement, //$NON-NLS-1$
						XPathConstants.NODESET);
				int length = nodes.getLength();
				for (int i = 0; i < length; i++) {
					// Key names are added in document order.
					primaryKeyNames.add(((Element) nodes.item(i)).getAttribute("name")); //$NON-NLS-1$
				}
			} else {
				Element element = (Element) xPath.evaluate("Service", testcaseTemplate, XPathConstants.NODE); //$NON-NLS-1$
				// Without a Service child, service, class, operation, namespace and type all keep
				// the values they had before this call.
				if (element != null) {
					service = getAttribute(element, "name"); //$NON-NLS-1$
					if (service == null) {
						service = "unknown"; //$NON-NLS-1$
					}
					Element classElement = (Element) xPath.evaluate("Class", element, XPathConstants.NODE); //$NON-NLS-1$
					asyncClass = getAttribute(classElement, "name"); //$NON-NLS-1$
					if (asyncClass == null) {
						asyncClass = "unknown"; //$NON-NLS-1$
					}
					asyncClassStereotype = getAttribute(classElement, "stereotype"); //$NON-NLS-1$
					// element is reused for the Operation child of Class, so in this shape
					// namespace and type come from the operation, not from the class.
					element = (Element) xPath.evaluate("Operation", classElement, XPathConstants.NODE); //$NON-NLS-1$
					operation = getAttribute(element, "name"); //$NON-NLS-1$
					if (operation == null) {
						operation = "unknown"; //$NON-NLS-1$
					}
					namespace = getAttribute(element, "namespace"); //$NON-NLS-1$
					type = getAttribute(element, "type"); //$NON-NLS-1$
					// Example: service S, class C and operation op give S.C.op.
					fullQualifiedName = service + '.' + asyncClass + '.' + operation;
				}
			}
		} catch (XPathExpressionException e) {
			// this error shouldn't happen, it can only happen, if we add a wrong xpath
			// expression
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
			// Both a severe message and a throwing record are logged, and any fields set before
			// the failure keep their values.
			Logging.logger.throwing(getClass().getName(), "initialize", e); //$NON-NLS-1$
		}
	}
}
