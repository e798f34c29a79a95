/*
 * Keeps the dependencies one compiled model has on other UML models. It holds a map from each
 * document's unique id to the IncludesFile listing the element ids used from it, a list of mounted
 * document ids, and a base-zip flag. The constructor loads this state from a "dependencies" DOM
 * element. serialize writes it back under a new element with the same tag names, so the same
 * reader can load what it wrote.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The DependsFile class handles all dependencies to
 * included elements in others UML models.
 * 
 * The file is used to interpret the changes in 
 * an other UML models.
 *
 */
public class DependsFile {

	/**
	 * Keyed by UmlDocument.getUniqueId() when filled from documents and by the umlfileid attribute
	 * when read from XML, so both must carry the same id for a document to be found again.
	 */
	private HashMap<String, IncludesFile> includesFiles;
	private boolean dependingOnBaseZip;
	private ArrayList<String> mountedDocuments;

	public DependsFile(Element dependencies) {
		super();
		dependingOnBaseZip = false;
		includesFiles = new HashMap<String, IncludesFile>();
		mountedDocuments = new ArrayList<String>();
		readDependencies(dependencies);
	}

	/**
	 * Registers an empty IncludesFile only when none exists under the document's id; an existing
	 * entry keeps its element ids.
	 */
	public void addIncludesFile(UmlDocument umlDocument) {
		IncludesFile includesFile = includesFiles.get(umlDocument.getUniqueId());
		if (includesFile == null) {
			addFile(umlDocument);
		}
	}
	
	public void addMountedDocument(UmlDocument umlDocument) {
		// An id is added at most once, and not at all while the document is already registered as
		// an include; the list keeps insertion order.
		if (!includesFiles.containsKey(umlDocument.getUniqueId()) && !mountedDocuments.contains(umlDocument.getUniqueId())) {
			mountedDocuments.add(umlDocument.getUniqueId());
		}
	}

	public ArrayList<String> getMountedDocuments() {
		return mountedDocuments;
	}

	/**
	 * Get-or-create: unlike addIncludesFile it returns the entry, so callers can add element ids
	 * to it directly.
	 */
	public IncludesFile getIncludesFile(UmlDocument umlDocument) {
		IncludesFile includesFile;
		includesFile = includesFiles.get(umlDocument.getUniqueId());
		if (includesFile == null) {
			includesFile = addFile(umlDocument);
		}
		return includesFile;
	}

	public HashMap<String, IncludesFile> getIncludesFiles() {
		return includesFiles;
	}

	/**
	 * Each IncludesFile is emptied before the map is dropped, so a caller still holding one sees
	 * no ids; the mounted list and the flag are kept.
	 */
	public void clear() {
		for (IncludesFile includesFile : includesFiles.values()) {
			includesFile.clear();
		}
		includesFiles.clear();
	}

	public void serialize(Document ownerDocument) {
		IncludesFile includesFile;
		Element xmlElement;
		Element fileElement;
		Element dependencies;

		// Create the dependencies node
		dependencies = ownerDocument.createElement("dependencies");
		// The flag is written as "true" or "false" so readDependencies can read it back through
		// DomUtilities.getBoolean.
		dependencies.setAttribute("dependingOnBaseZip", String.valueOf(dependingOnBaseZip));

		// Put in the included files
		for (Iterator<IncludesFile> iterator = includesFiles.values().iterator(); iterator.hasNext();) {
			includesFile = iterator.next();
			fileElement = ownerDocument.createElement("includesfile");
			fileElement.setAttribute("umlfileid", includesFile.getUmlFileID());
			fileElement.setAttribute("filename", includesFile.getFilename());
			for (String element : includesFile.getXmiElementIDs()) {
				xmlElement = ownerDocument.createElement("xmlelement");
				xmlElement.setAttribute("id", element);
				fileElement.appendChild(xmlElement);
			}
			dependencies.appendChild(fileElement);
		}
		for (String mountId : mountedDocuments) {
			Element mountElement = ownerDocument.createElement("mountedFile");
			mountElement.setAttribute("id", mountId);
			dependencies.appendChild(mountElement);
		}
		// The block is appended to the root element, so ownerDocument must already have a document
		// element.
		ownerDocument.getDocumentElement().appendChild(dependencies);
	}

	public boolean isDependingOnBaseZip() {
		return dependingOnBaseZip;
	}

	public void setDependingOnBaseZip(boolean dependingOnBaseZip) {
		this.dependingOnBaseZip = dependingOnBaseZip;
	}

	private void readDependencies(Element dependencies) {
		IncludesFile includesFile;
		NodeList files;
		// A null element, as passed by DocumentInfo.getDependsFile, keeps the empty map, empty
		// list and false flag set by the constructor.
		if (dependencies != null) {
			dependingOnBaseZip = DomUtilities.getBoolean(dependencies, "dependingOnBaseZip", true);
			// getElementsByTagName searches all descendants, so nested includesfile elements are
			// also read; a repeated umlfileid replaces the earlier entry in the map.
			files = dependencies.getElementsByTagName("includesfile");
			int length = files.getLength();
			for (int i = 0; i < length; i++) {
				includesFile = new IncludesFile((Element) files.item(i));
				includesFiles.put(includesFile.getUmlFileID(), includesFile);
			}
			files = dependencies.getElementsByTagName("mountedFile");
			length = files.getLength();
			for (int i = 0; i < length; i++) {
				mountedDocuments.add(((Element) files.item(i)).getAttribute("id"));
			}
		}
	}

	private IncludesFile addFile(UmlDocument umlDocument) {
		IncludesFile includesFile = new IncludesFile(umlDocument);
		includesFiles.put(umlDocument.getUniqueId(), includesFile);
		return includesFile;
	}

}
