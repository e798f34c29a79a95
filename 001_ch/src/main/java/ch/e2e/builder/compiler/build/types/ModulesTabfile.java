/*
 * Builds a modules tabfile from the current module and the library modules named in configuration
 * tables. setCurrentModule must be called before doMergePostProcess or prepareDocument, since both
 * use module directly. appendTable collects library elements after substitution, and
 * doMergePostProcess records the library flag. prepareDocument then writes the current module,
 * followed by each collected library, into the document.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.types.modules.Module;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ModulesTabfile extends XmlTabfile
{
	private Module module;
	/**
	 * Keeps insertion order, and entries that Module's equality treats as equal are stored once.
	 */
	private Set<Module> libraries = new LinkedHashSet<Module>();
	/**
	 * Set by doMergePostProcess; false until then.
	 */
	private boolean library = false;
				
	/**
	 * create the Document of an tabfile
	 * 
	 * @param rootElementName name of the root element
	 * @param name            name to be used in error messages
	 * @param filename        name of the tabfile
	 */	
	public ModulesTabfile(String rootElementName, String name, String filename)
	{
		super(rootElementName, name, filename);
		setTabfileDocument(DomUtilities.newDocument("modules"));
	}

	public void setCurrentModule(String name, String fileName, String version)
	{
		module = new Module(name, fileName, version);
	}
	
	@Override
	public void doMergePostProcess(SubstitutionsTabfile substitutions, boolean library) throws XPathExpressionException
	{
		super.doMergePostProcess(substitutions, library);
		module.setLibrary(library);
		this.library = library;
	}

	@Override
	public boolean appendTable(Element table, Element configurationElement, CompilableObject compilableObject, LibraryService libraryService)
	{
		Element replaced = (Element)doReplace(table, configurationElement, compilableObject);
		for (Iterator<Element> i=DomUtilities.elementIterator(replaced.getElementsByTagName("library")); i.hasNext();)
		{
			// Each library element becomes a Module; the method always reports success.
			libraries.add(new Module(i.next()));
		}
		return true;
	}
	
	
	@Override
	public void beforeSerialize(ZipOutputStream zipOut, String fileName, Boolean library) throws Exception
	{
		// prepareDocument uses the flag stored by doMergePostProcess, not the library argument
		// passed here.
		prepareDocument();

		super.beforeSerialize(zipOut, fileName, library);
	
	}
	
	
	void prepareDocument()
	{
		// release, as library status might change depending on overall document
		setTabfileDocument(null);
		// The document is fetched after the reset, and the current module is appended before the
		// libraries.
		Document tabfile = getDocument();
		tabfile.getDocumentElement().removeAttribute("xmlns:xmi");
		module.buildDom(tabfile.getDocumentElement(), library);
		for (Module m : libraries)
		{
			m.buildDom(tabfile.getDocumentElement(), library);
		}
	}
}
