package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The XML Schema tab file. This tab file is used to keep the XML Schema definition, which is placed within the wsdl/ directory.
 */
public class XsdSchemaTabfile extends WsdlTabfile {

	/**
	 * Initialize instance variables
	 *
	 * @param rootElementName parent node's name
	 * @param name            unique tabfile name within the current scope
	 * @param filename
	 */
	public XsdSchemaTabfile(String rootElementName, String name, String filename) {
		super(rootElementName, name, filename);
	}

	/**
	 * Get the tabfile extension
	 *
	 * @return the tabfile extension
	 */
	@Override
	public String getExtension(boolean isLibrary) {

		return ".xsd";
	}

	/**
	 * Get the tabfile name
	 *
	 * @return the tabfile name
	 */
	@Override
	public String getFullName(boolean isLibrary) {

		return "wsdl/" + this.getKey(isLibrary);
	}

	/**
	 * Get the template name
	 *
	 * @return the template name
	 */
	@Override
	public String getFullTemplateName(boolean isLibrary) {

		return "templates/" + this.getFullName(isLibrary);
	}

	/**
	 * Replaces the tab file's document with a new one containing a copy of the first child of the table tag
	 *
	 * @param table  The <table> element containing the XML Schema definition
	 * @param object the object being processed
	 * @return true if the data was appended correctly
	 */
	@Override
	public boolean appendTable(Element table, Element object, CompilableObject library, LibraryService services) {

		// create a document to keep this file's XML representation
		Document tabfileDocument = DomUtilities.newDocument();
		this.setTabfileDocument(tabfileDocument);
		// import the first child node
		tabfileDocument.appendChild(tabfileDocument.importNode(table.getFirstChild(), true));
		return true;
	}
}
