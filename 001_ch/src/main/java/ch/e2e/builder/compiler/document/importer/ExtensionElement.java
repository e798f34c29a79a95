/*
 * Builds and reads the XMI extension block whose extender attribute is "E2E" and which holds an
 * "imported" element carrying the compiler version and caller-supplied attributes. The map-based
 * factory builds the imported element itself, while the element overload wraps one supplied by the
 * caller. Reading parses a file and selects that imported element by XPath.
 */
package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.Properties;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.util.Map;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtensionElement
{
	public static Element createExtensionElement(Document document, Map<String, Object> extensionParameters)
	{
		Element extensionElement = document.createElementNS("http://schema.omg.org/spec/XMI/2.1", "xmi:Extension");
		extensionElement.setAttribute("extender", "E2E");
		extensionElement.appendChild(ExtensionElement.createExtensionImportedElement(document, extensionParameters));
		return extensionElement;
	}

	public static Element createExtensionElement(Document document, Element importedElement)
	{
		Element extensionElement = document.createElementNS("http://schema.omg.org/spec/XMI/2.1", "xmi:Extension");
		extensionElement.setAttribute("extender", "E2E");
		extensionElement.appendChild(importedElement);
		return extensionElement;
	}

	public static Element createExtensionImportedElement(Document document, Map<String, Object> extensionParameters)
	{
		Element importedElement = document.createElement("imported");
		Element compiler = document.createElement("Compiler");
		String version = new Properties().getProperty("version");
		// A missing version property is written as an empty attribute rather than omitted.
		compiler.setAttribute("version", version == null ? "" : version);
		importedElement.appendChild(compiler);
		for (String key : extensionParameters.keySet())
		{
			// Each map entry becomes an attribute through toString, so every value must be
			// non-null.
			importedElement.setAttribute(key, extensionParameters.get(key).toString());
		}
		return importedElement;
	}

	/**
	 * Returns an imported element
	 *
	 * @param file file with extensions (e.g. build/abc.xmi)
	 * @return Element Extension "Imported"
	 */
	public static Element getExtensionImportedElement(File file)
	{
		try
		{
			// A missing or zero-length file skips parsing and yields null, as does any exception
			// or no XPath match.
			if (file.exists() && file.length() > 0)
			{
				Document document = DomUtilities.parse(file, false, false, true);
				return (Element) DomUtilities.evaluate(document.getDocumentElement(), "/xmi:XMI/xmi:Extension[@extender='E2E']/imported", XPathConstants.NODE);
			}
		}
		catch (Exception e)
		{
			// unreadable file: no imported element
		}
		return null;
	}

}
