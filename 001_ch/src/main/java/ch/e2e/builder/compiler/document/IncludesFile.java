/*
 * Records which XMI element ids one compiled model uses from another UML model, identified by that
 * model's unique id and a filename. It is built either from a live UmlDocument or from an
 * includesfile element read back from XML. In both cases the id list keeps each id once, in
 * insertion order.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.io.FileUtilities;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The IncludesFile class handles all included elements of an other UML model.
 *
 */
public class IncludesFile {

	private String umlFileID;
	private String filename;
	private ArrayList<String> xmiElementIDs;

	public IncludesFile(UmlDocument umlDocument) {
		super();
		umlFileID = umlDocument.getUniqueId();
		// Inside the source folder the name is stored relative to that folder; otherwise only the
		// bare file name is kept, so files in different folders can end up with the same name.
		if (CompilerConstants.isInSrcPath(umlDocument.getOriginalFile())) {
			filename = FileUtilities.getRelativePath(umlDocument.getOriginalFile(), CompilerConstants.getSourceFolder());
		} else {
			filename = umlDocument.getOriginalFile().getName();
		}
		xmiElementIDs = new ArrayList<String>();
	}

	public IncludesFile(Element fileElement) {
		super();
		umlFileID = fileElement.getAttribute("umlfileid");
		filename = fileElement.getAttribute("filename");
		xmiElementIDs = new ArrayList<String>();
		NodeList xmlElements = fileElement.getElementsByTagName("xmlelement");
		for (int i = 0, l = xmlElements.getLength(); i < l; i++) {
			Element xmlElement = (Element) xmlElements.item(i);
			// Goes through addXmiElementID, so ids repeated in the XML are stored once.
			addXmiElementID(xmlElement.getAttribute("id"));
		}
	}
	
	public void addXmiElementID(String xmiElementID) {
		// A linear contains check keeps the ids unique, so each add takes time proportional to the
		// list size.
		if (!xmiElementIDs.contains(xmiElementID)) {
			xmiElementIDs.add(xmiElementID);
		}
	}

	public String getFilename() {
		return filename;
	}

	public String getUmlFileID() {
		return umlFileID;
	}
	
	public boolean containsElementID(String id) {
		return xmiElementIDs.contains(id);
	}
	
	public ArrayList<String> getXmiElementIDs() {
		return xmiElementIDs;
	}
	
	public void clear() {
		xmiElementIDs.clear();
	}

}
