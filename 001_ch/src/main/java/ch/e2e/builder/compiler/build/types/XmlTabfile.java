package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.eml.EmlFactory;
import ch.e2e.builder.compiler.build.eml.EmlFunction;
import ch.e2e.builder.compiler.build.types.substitutions.TemplatedFile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * An XML tab file. Tables are appended to this document row by row; EML functions and
 * $REPLACE{} expressions are processed before a row is added, and rows already present
 * (same content or same id) are skipped.
 */
public class XmlTabfile {

	/**
	 * Default namespace URI for EML
	 */
	public static final String EML_NAMESPACE_URI = "http://e2e.ch/bridge/macroLanguage";

	/**
	 * An empty string
	 */
	public static final String EMPTY_STRING = "";

	/**
	 * The XML document
	 */
	private Document tabfileDocument;

	/**
	 * List of rows in this tab file. This is used so rows are not written twice.
	 */
	private HashMap<Node, HashMap<String, String>> rows = new HashMap<Node, HashMap<String, String>>();

	/**
	 * The root element name (e.g., metaModel)
	 */
	private String rootElementName;

	/**
	 * The compilable object's name (e.g., "Portfolio Transaction Types")
	 */
	private String name;

	/**
	 * The compilable object's filename (e.g., CompilableObject.getFilename())
	 */
	private String filename;

	/**
	 * The id's already contained within this tabfile. If a row with the same id is added, it
	 * will not be added to the document.
	 */
	private HashMap<String, String> ids = new HashMap<String, String>();

	/**
	 * The original name for this tabfile
	 */
	private String originalName;

	/**
	 * The error handler for this tabile. This will allow us to know when a build error occurred when processing a XPath expression
	 */
	private AbstractErrorHandler errorHandler;

	/**
	 * The runtime features
	 */
	private Set<RuntimeFeature> runtimeFeatures = new TreeSet<>((lhs, rhs) -> rhs.versionCompare(lhs));

	/**
	 * Initialize instance variables
	 *
	 * @param rootElementName parent node's name
	 * @param name            unique tabfile name within the current scope
	 * @param filename
	 */
	public XmlTabfile(String rootElementName, String name, String filename) {
		// filename must not be null, because getKey calls length() on it.
		this.rootElementName = rootElementName;
		this.name = name;
		this.filename = filename;
	}

	/**
	 * Returns an error handler for this tabfile
	 *
	 * @return an error handler for this tabfile
	 */
	public AbstractErrorHandler getErrorHandler() {

		if (this.errorHandler == null) {

			// Created on first call; the same handler is then passed to every XPath replacement of
			// this tabfile.
			this.errorHandler = new AbstractErrorHandler() {
			};
		}
		return this.errorHandler;
	}

	/**
	 * Retrieve current tabfile's name (Portfolio Transaction Types)
	 *
	 * @return current tabfile's name
	 */
	public String getName() {

		return this.name;
	}

	/**
	 * Get the object's filename
	 *
	 * @return the object's filename
	 */
	public String getFilename() {

		return this.filename;
	}

	/**
	 * Returns the tabfile XML document
	 *
	 * @return the tabfile XML document
	 */
	public Document getTabfileDocument() {

		return this.tabfileDocument;
	}

	/**
	 * Sets the tabfile XML document
	 *
	 * @param value the tabfile XML document
	 */
	protected void setTabfileDocument(Document value) {

		this.tabfileDocument = value;
	}

	/**
	 * Retrieve the unique name of the tab file in a group: the filename, or the name if the filename is empty
	 *
	 * @return current tabfile's name
	 */
	public String getKey(boolean isLibrary) {

		// isLibrary does not affect the key. With filename "" and name "Foo", the key is "Foo".
		return (this.filename.length() == 0) ? this.name : this.filename;
	}

	/**
	 * Append a table in this tabfile
	 *
	 * @param table  the table to be added
	 * @param object the object to consider when calling back EML functions
	 * @return true if data was added in this tab file
	 */
	public boolean appendTable(Element table, Element object, CompilableObject library,
								LibraryService services) {
		// retrieve the root element of the tabfile
		Element parentNode = this.getDocument().getDocumentElement();
		// Rows go directly under the root element, and the document is created on first use.
		return this.appendTable(table, parentNode, object, library);
	}

	/**
	 * Append a table in this tabfile
	 *
	 * @param table  the table to be added
	 * @param parent the parent's element name
	 * @param object the object to consider when calling back EML functions
	 * @return true if data was added in this tab file
	 */
	protected boolean appendTable(Element table, Element parent, Element object,
								CompilableObject library) {
		boolean result = false;
		// get the child nodes
		NodeList children = table.getChildNodes();
		if (children != null) {
			int l = children.getLength();
			Node child;
			for (int i=0; i<l; i++) {
				child = children.item(i);
				// Any element child makes the result true even if addRow later skips it as a
				// duplicate; text between rows, whitespace included, is also replaced and
				// appended.
				if (child instanceof Element) {
					result = true;
					// append the element
					this.addRow(child, parent, object, library);
				} else if (child instanceof Text) {
					// replace text
					this.replaceText(child, object, library, parent);
				}
			}
		}
		return result;
	}

	/**
	 * Sets the target and template names of the templated file associated with this tabfile
	 *
	 * @param substitution the template substitutions
	 * @throws XPathExpressionException
	 */
	public void doMergePostProcess(SubstitutionsTabfile substitution, boolean isLibrary) throws XPathExpressionException {

		// get the associated template
		TemplatedFile file = substitution.getTemplates().get(this.getName());
		// Templates are looked up by name, while target and template paths are built from getKey.
		if (file != null) {
			file.setTarget(this.getFullName(isLibrary));
			file.setTemplate(this.getFullTemplateName(isLibrary));
		}
	}

	/**
	 * Get the tabfile extension
	 *
	 * @return the tabfile extension
	 */
	public String getExtension(boolean isLibrary) {

		return ".tab";
	}

	/**
	 * Get the tabfile name
	 *
	 * @return the tabfile name
	 */
	public String getFullName(boolean isLibrary) {

		// Example: with key "Foo" the result is "tabfiles/Foo.tab".
		return "tabfiles/" + this.getKey(isLibrary) + this.getExtension(isLibrary);
	}

	/**
	 * Get the template name
	 *
	 * @return the template name
	 */
	public String getFullTemplateName(boolean isLibrary) {

		return "templates/" + this.getKey(isLibrary) + this.getExtension(isLibrary);
	}

	/**
	 * Opens the zip entry for this tabfile
	 */
	public void beforeSerialize(ZipOutputStream zipOut, String filename, Boolean isLibrary) throws Exception {
		// open the entry
		ZipEntry entry = new ZipEntry(filename);
		// serialize must follow and write into this entry; closing the entry is left to the
		// caller.
		zipOut.putNextEntry(entry);
	}

	/**
	 * Serialize the current tab file
	 */
	public void serialize(OutputStream zipOut, boolean isPretty, boolean isLibrary) throws Exception {
		// serialize the document
		DomUtilities.serialize(zipOut, this.tabfileDocument, isPretty, false);
	}

	/**
	 * Returns the original name for this tabfile
	 *
	 */
	public String getOriginalName() {

		return this.originalName;
	}

	/**
	 * Sets the original name for this tabfile
	 *
	 * @param originalName the original name for this tabfile
	 */
	public void setOriginalName(String originalName) {

		this.originalName = originalName;
	}

	/**
	 * Add a row to the parent element, check whether we need to process XPath expressions in the attributes
	 * and in the content of the row before adding it.
	 *
	 * @param row    the row to be added (<table>)
	 * @param parent the parent element to which the row must be added
	 * @param object the element used to process XPath Replacements
	 */
	protected void addRow(Node row, Node parent, Element object, CompilableObject library) {
		// check if we need to process the row
		Node idAttribute = row.getAttributes().getNamedItem("id");
		// The id is checked before any replacement so a row whose id is already registered costs
		// no XPath or EML work; rows without an id are always processed and only deduplicated by
		// content afterwards.
		if ((idAttribute == null) || (!this.ids.containsKey(((Attr) idAttribute).getValue()))) {
			// process the row
			Node doReplace = this.doReplace(row, object, library);
			if (doReplace != null) {
				if (doReplace instanceof Element) {
					// A plain element is stored directly; a fragment from an EML function is split
					// so that each of its children is checked as its own row.
					this.addRow(doReplace, parent, this.rows);
				} else if (doReplace instanceof DocumentFragment) {

					this.appendChildren(doReplace, parent, object, library);
				}
			}
		}
	}

	/**
	 * Add a row to the tabfile document
	 *
	 * @param tabfileEntry the row to be added (<table>)
	 * @param parent       the parent element to which the row is added
	 * @param rows         the parent's rows (to avoid same rows to add multiple times)
	 */
	protected final void addRow(Node tabfileEntry, Node parent, HashMap<Node, HashMap<String, String>> rows) {
		Node idAttribute = tabfileEntry.getAttributes().getNamedItem("id");
		if (idAttribute == null) {
			String row = this.createRowString(tabfileEntry);
			// Rows without an id are deduplicated per parent node, keyed by their string form, so
			// identical rows under different parents are both kept.
			HashMap<String, String> list = rows.get(parent);
			if (list == null) {
				list = new HashMap<String, String>();
				rows.put(parent, list);
			}
			if ((row.length() > 0) && (!list.containsKey(row))) {
				list.put(row, EMPTY_STRING);
				parent.appendChild(tabfileEntry);
			}
		} else {
			// Ids are tracked for the whole tabfile, not per parent, so the first row with a given
			// id wins everywhere and later ones are dropped silently.
			if (!this.ids.containsKey(((Attr) idAttribute).getValue())) {
				this.ids.put(((Attr) idAttribute).getValue(), EMPTY_STRING);
				parent.appendChild(tabfileEntry);
			}
		}
	}

	/**
	 * Create a row string representation for a specified row within a tabfile (used to avoid adding two times the same element in a document)
	 *
	 * @param child the row element
	 * @return the string representation of the row
	 */
	private String createRowString(Node child) {

		String nodeName = child.getNodeName();
		// Only a comparison key, not valid XML: values are not escaped and every tag carries a
		// trailing space, e.g. <row a="1">x</row> becomes "<row a="1" >x</row>".
		return "<" + nodeName + this.getAttributesString(child) + ">" + this.toString(child) + "</" + nodeName + ">";
	}

	/**
	 * Returns the XML Document object
	 *
	 * @return the XML Document object
	 */
	protected Document getDocument() {
		// check if this document is already created
		if (this.tabfileDocument == null) {
			// create XML document
			this.tabfileDocument = DomUtilities.newDocument(this.rootElementName);
			// The xmi namespace declaration is added only when the document is created.
			this.tabfileDocument.getDocumentElement().setAttribute("xmlns:xmi", "http://schema.omg.org/spec/XMI/2.1");
		}
		// return the XML Document Object
		return this.tabfileDocument;
	}

	/**
	 * Retrieves the name of the root element (e.g., metaModel)
	 *
	 * @return the name of the root element
	 */
	protected String getRootElementName() {

		return this.rootElementName;
	}

	/**
	 * Returns the corresponding XML string representation of a specified node
	 *
	 * @param node the node to serialize
	 * @return the corresponding XML string representation of a specified node
	 */
	private String toString(Node node) {
		StringBuilder row = new StringBuilder();
		NodeList children = node.getChildNodes();
		Node child;
		if (children != null) {
			int l = children.getLength();
			for (int i=0; i<l; i++) {
				child = children.item(i);
				// Only text and element children count, so rows that differ only in comments or
				// processing instructions are treated as the same row.
				if (child instanceof Text) {
					row.append(child.getNodeValue());
				} else if (child instanceof Element) {
					row.append('<').append(child.getNodeName()).append(this.getAttributesString(child)).append('>');
					row.append(this.toString(child)).append("</").append(child.getNodeName()).append('>');
				}
			}
		}
		return row.toString();
	}

	/**
	 * Process a row XPath replacement statements
	 *
	 * @param element the entry to process
	 * @return the replaced entry
	 */
	protected final Node doReplace(Node element, Element object, CompilableObject _package) {

		// our current element
		Node result = null;
		Node child;
		// get the namespace URI of the current element
		String namespaceURI = element.getNamespaceURI();
		// check if this is an EML element
		if ((namespaceURI != null) && (namespaceURI.equals(XmlTabfile.EML_NAMESPACE_URI))) {
			// create the corresponding EML function
			EmlFunction emlFunction = EmlFactory.getInstance().createEmlFunction(element);
			// evaluate the function and return the corresponding node set
			NodeList nodeList = emlFunction.evaluate(object, this);
			// A null or empty result from the EML function leaves result null, and the caller then
			// adds nothing.
			if (nodeList != null) {
				int l = nodeList.getLength();
				if (l > 0) {

					// add these nodes to the document fragment
					result = this.getDocument().createDocumentFragment();
					for (int i=0; i<l; i++) {
						child = nodeList.item(i);
						// check if we have an element
						if (child instanceof Element) {
							// process this element
							child = this.doReplace(child, object, _package);
							// add the processed element to the document
							if (child != null) {
								result.appendChild(child);
							}
						} else if (child instanceof Text) {
							// replace the text
							this.replaceText(child, object, _package, result);
						}
					}
				}
			}
		} else {
			// create the result <table>
			result = this.getDocument().createElement(element.getNodeName());
			// check if there is any attributes
			if (element.hasAttributes()) {
				// copy and replace attributes
				NamedNodeMap attributes = element.getAttributes();
				// Attribute values are copied onto a new element of the tabfile document, so the
				// source row is never modified.
				int l = attributes.getLength();
				Attr attribute;
				for (int i=0; i<l; i++) {
					attribute = (Attr) attributes.item(i);
					String attributeValue = attribute.getValue();
					// process the replacement in the attribute value
					attributeValue = (String) XPathReplacer.replaceText(attributeValue, this.getDocument(), object,
							_package, this.getErrorHandler());

					String name = attribute.getName();
					// we do not re-add namespaces (e.g., xmlns:foo)
					if (!name.startsWith("xmlns")) {
						((Element) result).setAttribute(name, attributeValue);
					}
				}
			}
			// add the child nodes
			NodeList children = element.getChildNodes();
			int l = children.getLength();
			for (int i=0; i<l; i++) {
				child = children.item(i);
				if (child instanceof Element) {
					// process this element
					child = this.doReplace(child, object, _package);
					if (child != null) {

						// add the processed element to the document
						if (child instanceof DocumentFragment) {

							// Rows produced by a nested EML function go through addRow, so they
							// are deduplicated against the rows and ids already known, like
							// top-level rows.
							this.appendChildren(child, result, object, _package);
						} else {
							result.appendChild(child);
						}
					}
				} else if (child instanceof Text) {
					// replace the text
					this.replaceText(child, object, _package, result);
				}
			}
		}
		return result;
	}

	private void replaceText(Node text, Element object, CompilableObject _package, Node result) {
		// replace the child node
		Node replacement = this.replaceText(text.getNodeValue(), object, _package);
		// Fragment children are added as rows with deduplication, a single element is processed
		// again in case it holds further replacements, and plain text is appended as is.
		if (replacement instanceof DocumentFragment) {
			this.appendChildren(replacement, result, object, _package);
		} else {
			if (replacement instanceof Element) {
				result.appendChild(this.doReplace(replacement, object, _package));
			} else {
				result.appendChild(replacement);
			}
		}
	}

	private void appendChildren(Node child, Node table, Element object, CompilableObject library) {
		NodeList children = child.getChildNodes();
		int l = children.getLength();
		for (int i=0; i<l; i++) {
			Node element = children.item(i);
			if (element instanceof Element) {

				this.addRow(element, table, object, library);
			} else if (element instanceof Text) {

				this.replaceText(element, object, library, table);
			}
		}
	}

	/**
	 * Retrieve the attributes as string
	 *
	 * @param element the element to retrieve attributes
	 * @return attributes as XML string
	 */
	private String getAttributesString(Node element) {

		String attribute;
		StringBuilder attributesString = new StringBuilder(" ");
		if (element.hasAttributes()) {
			NamedNodeMap attributes = element.getAttributes();
			int l = attributes.getLength();
			Attr attr;
			for (int j=0; j<l; j++) {
				attr = (Attr) attributes.item(j);
				attribute = attr.getName() + "=\"" + attr.getValue() + "\" ";
				attributesString.append(attribute);
			}
		}
		return attributesString.toString();
	}

	/**
	 * Replace $REPLACE{} mappings
	 *
	 * @param value  the value to be replaced
	 * @param object the element used to process XPath Replacements
	 * @return the new value if replace elements were found, or the same value otherwise
	 */
	private Node replaceText(String value, Element object, CompilableObject _package) {
		Node result = null;
		// "$REPLACE{" is 9 characters long, hence the +9 offsets below. For "a$REPLACE{x}b",
		// posReplace is 1, the expression "x" spans 10 to 11, and the text after the brace starts
		// at posSearch + 1 = 12.
		int posReplace = value.indexOf("$REPLACE{");
		if (posReplace == -1) {
			result = this.getDocument().createTextNode(value);
		} else {

			StringBuilder replaceString = new StringBuilder();
			replaceString.append(value.substring(0, posReplace));
			int posSearch;
			// create stays true while every replacement is a string, giving a single text node;
			// the first fragment switches to fragment mode for the rest of the value.
			boolean create = true;
			while (posReplace > -1) {
				// find the closing '}'
				posSearch = XPathReplacer.findClosingBreak(value, posReplace + 9);
				// get the XPath expression
				String xPathExpression = value.substring(posReplace + 9, posSearch);
				// replace the XpathExpression
				Object replacedXPath = XPathReplacer.replaceXPath(xPathExpression, this.getDocument(), object,
						_package, this.getErrorHandler());
				// A null replacement removes the expression but keeps the text around it; results
				// that are neither strings nor fragments are dropped the same way.
				if (replacedXPath != null) {
					if ((replacedXPath instanceof String) && (create)) {
						String text = (String) replacedXPath;

						text = XPathReplacer.checkFunctions(text);

						replaceString.append(text);
					} else if (replacedXPath instanceof DocumentFragment) {
						if (create) {
							result = this.getDocument().createDocumentFragment();
						}
						create = false;
						// Pending text is flushed before the fragment so the original order of
						// text and nodes is kept.
						if (replaceString.length() > 0) {
							result.appendChild(this.getDocument().createTextNode(replaceString.toString()));
							replaceString.setLength(0);
						}
						result.appendChild((Node) replacedXPath);
					} else if (replacedXPath instanceof String) {
						replaceString.append(XPathReplacer.checkFunctions((String) replacedXPath));
					}
				}
				// try to find another variable
				posReplace = value.indexOf("$REPLACE{", posSearch + 1);
				if (posReplace == -1) {
					replaceString.append(value.substring(posSearch + 1));
				} else {
					replaceString.append(value.substring(posSearch + 1, posReplace));
				}
			}
			// In fragment mode, text after the last fragment still has to be flushed as a trailing
			// text node.
			if (create) {
				result = this.getDocument().createTextNode(replaceString.toString());
			} else if (replaceString.length() > 0) {
				result.appendChild(this.getDocument().createTextNode(replaceString.toString()));
			}
		}
		return result;
	}

	/**
	 * Returns the runtime features
	 *
	 * @return the runtime features
	 */
	public Set<RuntimeFeature> getRuntimeFeatures() {

		return this.runtimeFeatures;
	}

	public void addRuntimeFeature(String feature, int major, int minor, boolean requiresVersion) {

		// The set orders features by the reverse of versionCompare, and a feature that compares
		// equal to one already present is not added.
		this.runtimeFeatures.add(new RuntimeFeature(feature, major, minor, requiresVersion));
	}
}
