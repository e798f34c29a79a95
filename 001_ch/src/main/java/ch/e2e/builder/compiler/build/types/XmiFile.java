package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.ZipUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * This class represents the XMI or the XMI.zip file
 * 
 * <p>
 * This class is necessary to get a time stamp for the XMI file.
 * </p>
 * 
 * 
 */
public class XmiFile extends File {

	public static final long serialVersionUID = 1L;

	private UmlDocument umlDocument;

	/**
	 * @param umlDocument UmlDocument
	 */
	public XmiFile(UmlDocument umlDocument) {
		super(umlDocument.getOriginalFile().getAbsolutePath());
		this.umlDocument = umlDocument;
	}

	/**
	 * @return umlDocument
	 */
	public UmlDocument getUmlDocument() {
		return this.umlDocument;
	}

	/**
	 * Ascertains whether the XmiFile is an XMI or a XMI.zip file.
	 * <br>
	 * Parses the XmiFile and returns the resultDocument.
	 * 
	 * @return resultDocument
	 */
	public Document getDocument() throws SAXException, ParserConfigurationException, IOException {
		Document xmiDocument;
		try {
			ZipFile zipfile = new ZipFile(this);
			xmiDocument = ZipUtilities.getZippedDocumentFromFile(zipfile);
		} catch (IOException e) {
			xmiDocument = DomUtilities.parse(this, false, false, false);
		}
		xmiDocument.getDocumentElement().setAttribute("fileid", getUmlDocument().getUniqueId());
		return xmiDocument;
	}

	/**
	 * Ascertains whether the XmiFile is an XMI or a XMI.zip file.
	 * <br>
	 * @return InputStream
	 * @throws FileNotFoundException if the XmiFile cannot be opened
	 */
	public InputStream getInputStream() throws FileNotFoundException {
		InputStream result;
		try {
			ZipFile zipfile = new ZipFile(this);
			ZipEntry entry = (ZipEntry) zipfile.entries().nextElement();
			result = zipfile.getInputStream(entry);
		} catch (IOException e) {
			result = new FileInputStream(this);
		}
		return result;
	}
}
