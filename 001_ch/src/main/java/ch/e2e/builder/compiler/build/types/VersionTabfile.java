package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.types.version.Repository;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tabfile for version module information.
 * 
 */
public class VersionTabfile extends XmlTabfile
{
	/**
	 * Collects Repository elements from every appended table; the document is rebuilt from it only
	 * at serialization.
	 */
	private Repository repository = new Repository();

	/**
	 * Constructor.
	 * 
	 * @param rootElement root element name
	 * @param target target file
	 * @param filename file name
	 */
	public VersionTabfile(String rootElement, String target, String filename)
	{
		super(rootElement, target, filename);
		// Starts with an empty "table" document so the tabfile is not skipped as empty when
		// written.
		setTabfileDocument(DomUtilities.newDocument("table"));
	}

	/**
	 * Append table to the revisions tree
	 *
	 * @param table
	 *            a <code>Element</code> value
	 * @param configurationElement
	 *            a <code>Element</code> value
	 */
	@Override
    public boolean appendTable(Element table, Element configurationElement, CompilableObject parent, LibraryService library)
	{
		// perform the replacement
		Element replacedTableElement = (Element) doReplace(table, configurationElement, parent);

		// merge in any repositories present
		Iterator<Element> i = DomUtilities.elementIterator(replacedTableElement.getElementsByTagName("Repository"));
		while (i.hasNext())
		{
			Element repos = i.next();
			// Repository elements at any depth in the replaced table are merged into this one
			// accumulator.
			repository.merge(new Repository(repos));
		}
		return true;
	}

	/**
	 * Perform pre-serialization
	 * 
	 * @throws Exception			in case of an error
	 */
    @Override
    public void beforeSerialize(ZipOutputStream zipfileOut, String fullName, Boolean profile) throws Exception
	{
		// Must run before super.beforeSerialize so the merged repositories are in the document
		// that gets serialized.
		prepareDocument();
		super.beforeSerialize(zipfileOut, fullName, profile);
	}

	/**
	 * Prepare revisions XML tree
	 */
	void prepareDocument()
	{
		setTabfileDocument(null);

		Document document = getDocument();
		// The xmlns:xmi attribute is dropped from the document before the repositories are written
		// into it.
		document.getDocumentElement().removeAttribute("xmlns:xmi");
		repository.buildDom(document.getDocumentElement(), false);
	}
}
