/*
 * Stores per-document compiler data in a .document.info XML file inside a working folder: the XMI
 * version, the library-import flag and a DependsFile. The constructor loads that file when it
 * exists and deletes it if reading fails. serialize writes the whole state back to the same file.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The DocumentInfo class handles all specific data per UML document.
 * 
 * This specific data are:
 * <ul>
 * <li>An DependsFile handling all dependencies to included elements.
 * <li>The XMI version of the document.
 * <li>The Information if the file is used for a library import.
 * </ul>
 *
 */
public class DocumentInfo {

	private boolean libraryImportDocument;
	private DependsFile dependsFile;
	private File infoFile;
	private String xmiVersion;

	public DocumentInfo(File workingFolder) {
		super();
		infoFile = new File(workingFolder, ".document.info");
		if (infoFile.exists()) {
			try {
				readFile();
			} catch (Exception e) {
				infoFile.delete();
			}
		}
	}

	public boolean isLibraryImportDocument() {
		return libraryImportDocument;
	}

	public void setLibraryImportDocument(boolean value) {
		libraryImportDocument = value;
	}

	public String getXmiVersion() {
		return xmiVersion;
	}

	public void setXmiVersion(String value) {
		xmiVersion = value;
	}

	public void serialize() throws IOException, TransformerException {
		Document document;

		document = DomUtilities.newDocument("DocumentInfo");
		document.getDocumentElement().setAttribute("version", xmiVersion);
		document.getDocumentElement().setAttribute("libraryImport", String.valueOf(libraryImportDocument));

		// The root element already exists at this point, which DependsFile.serialize needs in
		// order to append its dependencies child.
		getDependsFile().serialize(document);

		DomUtilities.serialize(infoFile, document, true);
	}

	public DependsFile getDependsFile() {
		// Lazily creates an empty DependsFile when no info file was read or reading it failed.
		if (dependsFile == null) {
			dependsFile = new DependsFile(null);
		}
		return dependsFile;
	}

	private void readFile() throws ParserConfigurationException, SAXException, IOException {
		Document info;
		NodeList dependenciesList;
		Element dependencies = null;

		info = DomUtilities.parse(infoFile, false, false);

		xmiVersion = info.getDocumentElement().getAttribute("version");

		libraryImportDocument = DomUtilities.getBoolean(info.getDocumentElement(), "libraryImport", false);

		dependenciesList = info.getElementsByTagName("dependencies");
		// Only the first dependencies element is used; when there is none, DependsFile receives
		// null and starts empty.
		if ((dependenciesList != null) && (dependenciesList.getLength() > 0)) {
			dependencies = (Element) dependenciesList.item(0);
		}

		dependsFile = new DependsFile(dependencies);
	}

}
