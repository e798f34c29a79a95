package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.base.message.SendStatusEvent;
import ch.e2e.builder.compiler.build.BuildErrorException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.io.ZipUtilities;
import ch.e2e.transformer.TransformerLoadException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class Xmi2ExmiBeforeTask extends BeforeXSLTTask {
	private File source;
	private String fileId;
	private File dest;

	@Override
	protected void propagateErrors() {
		super.propagateErrors();
		if (getUmlDocument() != null) {
			getErrorHandler().addTo(getUmlDocument().getEXMIErrorHandler());
			getUmlDocument().getEXMIErrorHandler().serialize(false);
		}
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * parses the source file, either as zipped document or, if it is no zip file, as plain xml
	 * 
	 * @return the parsed document or null if there is no existing source file
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	private Document getSourceDocument() throws ParserConfigurationException, SAXException, IOException {
		File source = getSource();
		if (source == null || !source.exists()) {
			return null;
		} else {
			try {
				ZipFile zipfile = new ZipFile(source);
				return ZipUtilities.getZippedDocumentFromFile(zipfile);
			} catch (IOException e) {
				return DomUtilities.parse(source, false, false, false);
			}
		}
	}

	/**
	 * get the source file
	 * 
	 * @return the source
	 */
	public File getSource() {
		File source = this.source;
		if (source == null) {
			source = getSourceFromModelFile();
		}
		return source;
	}

	/**
	 * get the source file from the model file if available
	 * 
	 * @return the source file
	 */
	private File getSourceFromModelFile() {
		if (getUmlDocument() != null) {
			return getUmlDocument().getOriginalFile();
		}
		return null;
	}

	/**
	 * set the source file
	 * 
	 * @param source
	 *            the source to set
	 */
	public void setSource(File source) {
		this.source = source;
	}

	/**
	 * get the fileId
	 * 
	 * @return the fileId
	 */
	public String getFileId() {
		if (fileId != null) {
			return fileId;
		}
		if (getUmlDocument() != null) {
			return getUmlDocument().getUniqueId();
		}
		return "";
	}

	/**
	 * get the destination for the built document
	 * 
	 * @return the current destination
	 */
	public File getDest() {
		return dest;
	}

	/**
	 * set the destination for the built document
	 * 
	 * @param dest
	 *            the dest to set
	 */
	public void setDest(File dest) {
		this.dest = dest;
	}

	/**
	 * runs the task.
	 * 
	 * @see ch.e2e.builder.compiler.build.tasks.Task#executeTask()
	 */
	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		UmlDocument umlDocument = getUmlDocument();
		HashMap<String, String> parameters = new HashMap<>();
		if (umlDocument != null) {
			parameters.put("document.name", umlDocument.getDocumentName());
			parameters.put("absolute path", umlDocument.getAbsolutePath());
			SendStatusEvent event = new SendStatusEvent(this, "status.creating.bridge.xmi", parameters);
			EventController.fire(event);
		}
		try {
			Document xmiDocument = getSourceDocument();
			xmiDocument.getDocumentElement().setAttribute("fileid", getFileId());
			
			Document bridgeXmiDocument = createBridgeXmi(xmiDocument);
			
			if (getDest() != null) {
				DomUtilities.serialize(getDest(), bridgeXmiDocument, true);
			}

			printResult(bridgeXmiDocument);
		} catch (TransformerException ex) {
			throw new BuildException(ex);
		} catch (BuildErrorException beEx) {
			// fatal error -> rethrow
			throw beEx;
		} catch (SAXParseException ex) {
			DefaultCompilerError error = new DefaultCompilerError("error.could.not.parse.document", parameters);
			getErrorHandler().error(error);
		} catch (Exception ex) {
			showFatalError(ex.getMessage() == null ? "null" : ex.getMessage());
			throw new BuildException(ex);
		} finally {
			if (umlDocument != null) {
				umlDocument.resetLastModified();
			}
		}
	}

	/**
	 * create the bridge xmi 
	 * 
	 * @param xmlDocument
	 * @return the bridge xmi document
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws XPathExpressionException 
	 * @throws TransformerException 
	 * @throws TransformerLoadException 
	 */
	private Document createBridgeXmi(Document xmlDocument) throws IOException, ParserConfigurationException, SAXException, TransformerLoadException, TransformerException, XPathExpressionException {
		Document bridgeXmiDocument;
		String namespace = xmlDocument.getDocumentElement().getAttribute("xmlns:xmi");
		if (namespace.equals("http://schema.omg.org/spec/XMI/2.1")) {
			bridgeXmiDocument = createBridgeXMI(xmlDocument);
		} else {
			bridgeXmiDocument = createMD1705BridgeXmi(xmlDocument);
		}
		return bridgeXmiDocument;
	}

	/**
	 * create the Magic Draw XMI
	 * 
	 * @param xmlDocument
	 * @return the MD1705-bridge XMI
	 */
	private Document createMD1705BridgeXmi(Document xmlDocument) {
		xmlDocument.getDocumentElement().setAttribute("xmlns:xmi", "http://schema.omg.org/spec/XMI/2.1");
		xmlDocument.getDocumentElement().setAttribute("xmlns:uml", "http://www.omg.org/spec/UML/20090901");
		xmlDocument.getDocumentElement().setAttribute("xmlns:MagicDraw_Profile", "http://www.magicdraw.com/schemas/MagicDraw_Profile.xmi");
		return xmlDocument;
	}

	/**
	 * create the bridge xmi, reports an error if the document has no xmi version
	 * 
	 * @param xmlDocument
	 * @return the bridge xmi document
	 */
	private Document createBridgeXMI(Document xmlDocument) {
		String version = getXmiVersion(xmlDocument);

		if (version == null ) {
			// not the supported xmi file!
			DefaultCompilerError error = new DefaultCompilerError("exmi.error.unsupported.xmi.file", new HashMap<String, String>());
			getErrorHandler().error(error);
		}
		return xmlDocument;
	}

	/**
	 * get the xmi version
	 * 
	 * @param xmlDocument
	 * @return the xmi version or null if none is set
	 */
	private String getXmiVersion(Document xmlDocument) {
		String version = null;
		
		Element root = xmlDocument.getDocumentElement();
		if (root.hasAttribute("xmi.version")) {
			version = root.getAttribute("xmi.version");
		} else if (root.hasAttribute("xmi:version")) {
			version = root.getAttribute("xmi:version");
		}
		
		return version;
	}

	/**
	 * provide the produced result as a stream source on the destination file, if it exists.
	 */
	@Override
	StreamSource getResultAsStreamSource() {
		if (getDest() != null && getDest().exists()) {
			return new StreamSource(getDest());
		}
		return null;
	}

	/**
	 * get the last modified date of the source
	 * 
	 * @return the source last modified date
	 */
	@Override
	long getSourceLastModified() {
		File source = getSource(); 
		if (source != null && source.exists()) {
			return source.lastModified();
		}
		return 0;
	}
	
}
