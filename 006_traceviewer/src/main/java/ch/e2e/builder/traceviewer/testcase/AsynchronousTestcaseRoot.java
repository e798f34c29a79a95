/*
 * Maintains the top-level asynchronous testcase folders under the root's home directory, one per
 * name. A file named .wsdl.folder.ids in that home maps each folder name to a directory name. On
 * project change or refresh, the children are cleared and then rebuilt from that file. Imports go
 * from a trace file or a parsed document to createAsynchronousFolder, which reuses the folder with
 * that name or creates one with a new directory id, saving the mapping and adding the folder. The
 * importer's testcase elements are then handed to that folder.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.project.E2EBuilderProject;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.traceviewer.importer.AsynchronousImporter;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AsynchronousTestcaseRoot extends AbstractAsynchronousTestcaseRoot {

	public AsynchronousTestcaseRoot(String name) {
		super(name);
	}

	@Override
	public void projectChanged(E2EBuilderProject project) {
		// clear runs first so that no folder from before the change stays beside the ones reloaded
		// from disk.
		clear();
		loadChildren();
	}

	@Override
	public void refresh() {
		clear();
		loadChildren();
	}

	@Override
	public AsynchronousFolder importTestcases(Document document, String projectName, String serviceName) throws TransformerException, IOException {
		AsynchronousFolder folder = createAsynchronousFolder(projectName, serviceName);
		// The importer builds a new document from the trace, and the child nodes of its root
		// element become the folder's testcase folders.
		folder.setTestcaseFolders(AsynchronousImporter.getInstance().createTestcases(document).getDocumentElement().getChildNodes());
		return folder;
	}

	public AsynchronousFolder importInstance(String instance) throws IOException, ParserConfigurationException,
			SAXException, TransformerException, XPathExpressionException {
		// The trace is read from <project folder>/bin/<instance>/asynchronous.trace, and the
		// instance name serves as both the folder name and the service name.
		File projectHome = new File(E2EBuilderProject.getProjectFolderName());
		File embeddedServicesFolder = new File(projectHome, "bin/"); //$NON-NLS-1$
		File instanceRoot = new File(embeddedServicesFolder, instance);
		File traceFile = new File(instanceRoot, "asynchronous.trace"); //$NON-NLS-1$
		return importTestcases(traceFile, instance, instance);
	}

	private AsynchronousFolder importTestcases(File traceFile, String projectName, String serviceName) throws ParserConfigurationException,
	SAXException, IOException, XPathExpressionException, TransformerException {
		Document traceDocument = DomUtilities.parse(traceFile, false, false, true);
		XPath xpath = DomUtilities.newXPath();
		NodeList xPathResult = (NodeList) xpath.evaluate("/AsynchronousTrace/PersistentStateClass", traceDocument.getDocumentElement(), //$NON-NLS-1$
				XPathConstants.NODESET);
		AsynchronousFolder result = null;
		// Only traces with at least one PersistentStateClass directly under the AsynchronousTrace
		// root are imported; otherwise null is returned, so callers must expect a null folder.
		if (xPathResult.getLength() > 0) {
			result = importTestcases(traceDocument, projectName, serviceName);
		}
		return result;
	}


	private AsynchronousFolder createAsynchronousFolder(String name, String serviceName) {
		// A folder already registered under this name is returned as is, and the id file is not
		// read or written.
		AsynchronousFolder folder = (AsynchronousFolder) get(name);
		if (folder == null) {
			File wsdlIds = new File(getHome(), ".wsdl.folder.ids"); //$NON-NLS-1$
			Map<String, String> ids;
			String folderName;
			if (wsdlIds.exists()) {
				try {
					ids = UniqueIdService.loadUniqueIds(wsdlIds);
					// A name already in the mapping reuses its stored directory id, so importing
					// the same name again lands in the same directory.
					folderName = ids.get(name);
					if (folderName == null) {
						folderName = findNewId(name, ids);
					}
				} catch (WrongIDFileVersionException e) {
					// $JL-EXC$ in case we have old id files we just ignore the previous ids and
					// write new ones
					ids = new HashMap<>();
					folderName = findNewId(name, ids);
				}
			} else {
				ids = new HashMap<>();
				folderName = findNewId(name, ids);
			}
			// The mapping is written back in every branch, including when the name was already
			// present.
			UniqueIdService.saveIds(ids, wsdlIds);
			File home = new File(getHome(), folderName);
			folder = new AsynchronousFolder(name, home, serviceName);
			add(folder);
		}
		return folder;
	}

	/**
	 * Unlike loadChildren, this skips names that already exist and names each new folder after its
	 * directory rather than its mapped name.
	 */
	private void refreshChildren() {
		File wsdlIds = new File(getHome(), ".wsdl.folder.ids"); //$NON-NLS-1$
		if (wsdlIds.exists()) {
			try {
				Map<String, String> ids = UniqueIdService.loadUniqueIds(wsdlIds);
				for (String name : ids.keySet()) {
					File directory = new File(getHome(), ids.get(name));
					File idFile = new File(directory, ".asynchronous.id"); //$NON-NLS-1$
					if (!exists(name) && idFile.exists()) {
						AsynchronousFolder folder = new AsynchronousFolder(directory.getName(), directory, idFile);
						if (folder.getChildCount() > 0) {
							add(folder);
						}
					}
				}
			} catch (WrongIDFileVersionException e) {
				// $JL-EXC$ in case we have old id files we just ignore the previous ids
			}
		}
	}

	private void loadChildren() {
		File wsdlIds = new File(getHome(), ".wsdl.folder.ids"); //$NON-NLS-1$
		if (wsdlIds.exists()) {
			try {
				Map<String, String> ids = UniqueIdService.loadUniqueIds(wsdlIds);
				for (String name : ids.keySet()) {
					File directory = new File(getHome(), ids.get(name));
					File idFile = new File(directory, ".asynchronous.id"); //$NON-NLS-1$
					// Mapping entries whose directory lacks an .asynchronous.id file are skipped,
					// but they stay in the id file.
					if (idFile.exists()) {
						AsynchronousFolder folder = new AsynchronousFolder(name, directory, idFile);
						// A folder that loads no testcases is kept out of the tree.
						if (folder.getChildCount() > 0) {
							add(folder);
						}
					}
				}
			} catch (WrongIDFileVersionException e) {
				// $JL-EXC$ in case we have old id files we just ignore the previous ids
			}
		}
	}
}
