/*
 * Models a version repository: a Version text, File entries keyed by their name attribute, and an
 * optional FileSystem. The constructor reads these from a source element, merge folds another
 * repository into this one, and buildDom, through prepareChildren, writes Version first, then the
 * files, then the file system.
 */
package ch.e2e.builder.compiler.build.types.version;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;
import ch.e2e.builder.compiler.build.types.tabfile.TextElement;
import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

public class Repository extends RichElement {
	public static final String ELEMENT_NAME = "Repository";

	private String version;
	private FileSystem fileSystem;
	private Map<String, File> files;

	public Repository() {
		files = new LinkedHashMap<>();
	}

	public Repository(Element tabfileElement) {
		super(tabfileElement);
		files = new LinkedHashMap<>();
		version = DomUtilities.getTextValue(
				tabfileElement,
				Constants.VERSION_ELEMENT,
				Constants.VERSION_DEFAULT);
		// getElementsByTagName matches File elements at any depth; putIfAbsent keeps the first one
		// per name, so a later duplicate is ignored.
		Iterator<Element> fileIterator = DomUtilities.elementIterator(
				tabfileElement.getElementsByTagName(Constants.FILE_ELEMENT));
		while (fileIterator.hasNext()) {
			File incoming = new File(fileIterator.next());
			files.putIfAbsent(incoming.getAttributeValue(Constants.NAME_ATTRIBUTE), incoming);
		}
		Element fsElement = DomUtilities.getFirstElement(
				tabfileElement.getElementsByTagName(Constants.FILESYSTEM_ELEMENT));
		if (fsElement != null) {
			this.fileSystem = new FileSystem(fsElement);
		}
	}

	/**
	 * When merging together two repositories the version and filesystem will
	 * be overwritten, while the files will be merged in order to only contain
	 * each file once.
	 *
	 * @param other the other tab version<br/>
	 */
	public void merge(Repository other) {
		if (other.version != null) {
			this.version = other.version;
		}
		// Files from other replace entries of the same name, which keep their original position in
		// the LinkedHashMap, while new names go at the end.
		files.putAll(other.files);
		if (other.fileSystem != null) {
			this.fileSystem = other.fileSystem;
		}
	}

	@Override
	public String getElementName() {
		return Constants.REPOSITORY_ELEMENT;
	}

	@Override
	protected void prepareChildren() {
		appendChild(new TextElement(Constants.VERSION_ELEMENT, version));
		appendChildren(files.values());
		// appendChild ignores null, so no FileSystem node is written when none was read or merged.
		appendChild(fileSystem);
	}

}
