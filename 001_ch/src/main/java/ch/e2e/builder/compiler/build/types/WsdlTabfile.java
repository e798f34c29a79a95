package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.types.substitutions.TemplatedFile;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * WSDL Tabfile
 * 
 *
 */
public class WsdlTabfile extends XmlTabfile {

	/**
	 * Constructor
	 *
	 * @param rootElement root element name
	 * @param target target file
	 * @param filename file name 
	 */
	public WsdlTabfile(String rootElement, String target, String filename) {
		super(rootElement, target, filename);
	}

	/**
	 * Update the target name to what the file should really be called.
	 * @param substitutionsTabfile
	 * @param library flag if the target is a library
	 * @throws XPathExpressionException 
	 */
	@Override
	public void doMergePostProcess(SubstitutionsTabfile substitutionsTabfile, boolean library) throws XPathExpressionException
	{
		TemplatedFile templatedFile = substitutionsTabfile.getTemplates().get(getFilename());
		if (templatedFile != null)
		{
			templatedFile.setTarget(getFullName(library));
			templatedFile.setTemplate(getFullTemplateName(library));
		}
	}

	@Override
	public String getExtension(boolean library) {
		return ".wsdl";
	}

	@Override
	public String getFullName(boolean library) {
		return "wsdl/" + getKey(library) + getExtension(library);
	}

	@Override
	public String getFullTemplateName(boolean library) {
		return "templates/" + getFullName(library);
	}

	/**
	 * Append table.
	 * @param table
	 * @param configurationElement
	 */
	@Override
	public boolean appendTable(Element table, Element configurationElement, CompilableObject parent, LibraryService library) {
		String tableConfigurationId = table.getAttribute("configurationID");
        String configurationID = configurationElement.getAttribute("classifierID");
        if (configurationID.equals(tableConfigurationId))
        {
        	Document document = DomUtilities.newDocument();
        	setTabfileDocument(document);
        	document.appendChild(document.importNode(table.getFirstChild(), true));
            XPathReplacer.replaceXPathExpressions(document, configurationElement, parent, getErrorHandler());
        }
		return true;
	}
}
