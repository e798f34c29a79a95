/*
 * Abstract base for import sources that holds one flag for name-based operation syntax and sets it
 * from an extension element's nameBasedOperationSyntax attribute. Subclasses supply the import
 * model, the development file name and the module name. readExtensions can take that element from
 * a file or from the import model's destination; both paths end in the protected overload, which
 * parses the attribute.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.dom.DomUtilities;

import java.io.File;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Element;

public abstract class ImportSource{

	protected final static String COMPONENTS = "Component View/Components";
	protected final static String TEMPLATES = "Component View/Templates";
	protected final static String ARTIFACTS = "Component View/Artifacts";

	/**
	 * Starts false, but readExtensions sets it to true whenever no element or no attribute value
	 * is found.
	 */
	private Boolean nameBasedOperationSyntax = false;

	/**
	 * Creates a new import source.
	 */
	public ImportSource() {
		super();
	}

	/**
	 * @return the import model
	 */
	public abstract ImportModel getImportModel();

	/**
	 * @return the development file name
	 */
	public abstract String getDevelopmentFilename();

	/**
	 * @return The module name
	 */
	public abstract String getName();
	
	public Boolean isNamedBasedOperationSyntax() {
		return nameBasedOperationSyntax;
	}

	public void setNamedBasedOperationSyntax(Boolean nameBasedOperationSyntax) {
		this.nameBasedOperationSyntax = nameBasedOperationSyntax;
	}

	public void readExtensions(File file) {
		// A missing file returns early and leaves the flag unchanged.
		if (file.exists() == false) return;
		Element importedExtension = ExtensionElement.getExtensionImportedElement(file);
		readExtensions(importedExtension);
	}

	public void readExtensions() {
		readExtensions(getImportModel().getDestination());
	}

	protected void readExtensions(Element importedExtension) {
		if (importedExtension != null) {
			try {
				// Value "true" gives true and any other non-empty value gives false. An empty
				// result gives true. Any exception is swallowed and leaves the flag as it was.
				String nameBasedOperationSyntax = (String) DomUtilities.evaluate(importedExtension, "@nameBasedOperationSyntax", XPathConstants.STRING);
				if (nameBasedOperationSyntax != null && !nameBasedOperationSyntax.equals("")) {
					setNamedBasedOperationSyntax(nameBasedOperationSyntax.equals("true"));
				}
				else {
					setNamedBasedOperationSyntax(true);
				}
			} catch (Exception e) {
			}
		}
		else {
			setNamedBasedOperationSyntax(true);
		}
	}
	
}
