/*
 * Fetches the trace document of an asynchronous test case and attaches it to that test case. When
 * a system property is set, the document is read instead from a local file picked in a dialog.
 * performRequest chooses between that file path and the shared REST client. setTransactionResult
 * then stores the document, appends child diagrams from per-state XML files in the trace folder to
 * the UML tree, and fires a tree refresh event. The last picked file is held in a static field, so
 * all instances share it.
 */
package ch.e2e.builder.traceviewer.execute.rest;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectFactory;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.builder.trace.tools.SkipXmlPrologReader;
import ch.e2e.builder.trace.tree.RefreshAsynchronousTreeEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class GetTraceTransaction extends RequestTransaction<Document> {

	/**
	 * Boolean.getBoolean is true only when the named system property equals "true", ignoring case.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("ch.e2e.builder.traceviewer.asyncResponse.log.choose.file");
	/**
	 * Preselected in the file dialog. It starts from the response.log property and is replaced by
	 * each file the user picks.
	 */
	private static File traceFile;
	static {
		String filename = System.getProperty("ch.e2e.builder.traceviewer.response.log");
		if (filename != null) {
			traceFile = new File(filename);
		}
	}

	public GetTraceTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

    @Override
    protected Document performRequest(AsyncRequest<Document> request) throws Exception {
		return DEBUG ? getDebugResponse() : super.performRequest(request);
	}
	private static Document getDebugResponse()
			throws ParserConfigurationException, IOException, SAXException {
		File chosen = chooseTraceFile();
		if (chosen == null) {
			return null;	// cancelled: no trace
		}
		traceFile = chosen;
		// Try-with-resources closes the reader even when parsing throws.
		try (SkipXmlPrologReader reader = new SkipXmlPrologReader(new FileReader(traceFile))) {
			return DomUtilities.parse(reader, false, false, true);
		}
	}
	private static File chooseTraceFile() {
		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setSelectedFile(traceFile);
		return fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	@Override
	public void setTransactionResult(final Object result) {
		GetTraceRequest request = (GetTraceRequest) result;
		AbstractAsynchronousTestcase testcase = request.getSource();
		Document response = request.getResponse();
		// A null document, as after a cancelled dialog, leaves the test case untouched and fires
		// no event.
		if (response != null) {
			testcase.setResponse(response);
			handleCompositeStates(testcase);
			EventController.fire(new RefreshAsynchronousTreeEvent(this, testcase));
		}
	}

	private void handleCompositeStates(final AbstractAsynchronousTestcase testcase) {
		UmlTree umlTree = testcase.getUmlTree();
		if (umlTree != null) {
			umlTree.getStates().forEach(state -> {
				// For example, a state whose filename is "Idle" is matched with "Idle.xml"
				// directly inside the trace folder; states without such a file are skipped.
				File stateDiagramFile = new File(testcase.getTraceFolder(), state.getFilename() + ".xml");
				if (stateDiagramFile.exists()) {
					UmlObject stateDiagram = UmlObjectFactory.createUmlObject(stateDiagramFile);
					// The null check in the loop condition ends the loop at once when the factory
					// returns null. Otherwise the children are appended in order.
					for (int i = 0; stateDiagram != null && i < stateDiagram.getChildCount(); i++) {
						UmlObject child = (UmlObject) stateDiagram.getChild(i);
						state.addChild(child);
					}
				}
			});
		}
	}
}
