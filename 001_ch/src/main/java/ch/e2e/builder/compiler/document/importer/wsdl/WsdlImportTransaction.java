/*
 * Configures the IDL transform import for WSDL input by naming the wsdl2idl script and the
 * importer-data keys for the WSDL source and its import models. It creates WSDLImportSource
 * instances in the configured imports folder. One extension parameter, createElementClass, is
 * shared through a field: readExtensionsParameters loads it from a stored element, and
 * setExtensionsParameters copies it onto each WSDLDataModel. A value read from an element
 * therefore reaches data models only through later setExtensionsParameters calls.
 */
package ch.e2e.builder.compiler.document.importer.wsdl;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.document.importer.idl.IDLTransformImportTransaction;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WsdlImportTransaction extends IDLTransformImportTransaction {

	public static final String WSDL_DOCUMENT_SOURCE = "wsdl.document.source";
	public static final String WSDL_IMPORT_MODELS = "wsdl.import.model";
	public static final String WSDL_MODULES_FROM_NAMESPACES_PARAM_KEY = "modulesFromNamespace";
	public static final String WSDL_IGNORE_ORDER_PARAM_KEY = "ignoreOrder";
	
	private Boolean createElementClass = false;
	private File importsFolder;
	private final String description;
	
	public WsdlImportTransaction(File importsFolder, String description, Helpers helpers) {
		super(helpers);
		this.importsFolder = importsFolder;
		this.description = description;
	}

	public Boolean isCreateElementClass() {
		return createElementClass;
	}

	public void setCreateElementClass(Boolean createElementClass) {
		this.createElementClass = createElementClass;
	}
	
	@Override
	public String getDescription(){
		return description;
	}

	@Override
	protected String getScript() {
		return "wsdl2idl";
	}
	
	@Override
	protected String getSourceType(Document wsdl2idl){
		// Takes the sourceType attribute of the transformed document's root element; getAttribute
		// yields an empty string when the attribute is absent.
		return wsdl2idl.getDocumentElement().getAttribute("sourceType");
	}

	protected String getSourceKey(){
		return WSDL_DOCUMENT_SOURCE;
	}

	protected String getImportSourcesKey(){
		return WSDL_IMPORT_MODELS;
	}

	// Import Sources //
	
	protected void setExtensionsParameters(DataModel dataModel){
		// Other data model types are left untouched.
		if(dataModel instanceof WSDLDataModel){
			((WSDLDataModel)dataModel).setCreateElementClass(isCreateElementClass());
		}
	}
	
	protected IDLImportSource createImportSource(String name, Element idlElement){
		return new WSDLImportSource(name, idlElement, importsFolder, getHelpers());
	}

	protected Map<String, Object> getDefaultExtensionParameters(){
		Map<String, Object> result = super.getDefaultExtensionParameters();
		// Defaults to false here, whereas readExtensionsParameters falls back to true when no
		// value is stored.
		result.put("createElementClass", false);
		return result;
	}
	
	protected Map<String, Object> readExtensionsParameters(Element element){
		Map<String, Object> result = super.readExtensionsParameters(element);

		// A missing element means there are no stored settings, so the flag becomes true.
		if(element == null)
			setCreateElementClass(true);
		else {
			try {
				// If the evaluation throws, the exception is ignored and the flag keeps whatever
				// value it had before.
				String createElementClass = (String)DomUtilities.evaluate(element, "wsdl/@createElementClass", XPathConstants.STRING);
				// A STRING XPath result for an absent attribute is empty, which counts as missing.
				// Any value other than exactly true, such as TRUE or yes, sets false.
				if(createElementClass == null || createElementClass.equals(""))
					setCreateElementClass(true);
				else
					setCreateElementClass(createElementClass.equals("true"));
			} catch (Exception e) {
			}
		}
		
		// Records the flag actually applied, so the map shows the same fallback as the field.
		result.put("createElementClass", isCreateElementClass());
		
		return result;
	}
	
}
