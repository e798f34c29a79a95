/*
 * Reads trace identifiers out of a SOAP response document. A Saxon XPath expression selecting
 * every element under Trace/Identifiers is compiled once when the class loads and is shared by all
 * instances. setTransactionResult evaluates it against the response and wraps each matched node in
 * an Identifier tied to the source folder. The result replaces the folder's identifiers, and a
 * RefreshIdentifiersEvent is fired.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.testcase.Identifier;
import ch.e2e.builder.traceviewer.tree.menu.RefreshIdentifiersEvent;
import ch.e2e.event.EventController;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.xpath.XPathEvaluator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetIdentifiersTransaction extends AsynchronousTransaction {

	/**
	 * The path is evaluated relative to the document node, so it matches the element children of
	 * Identifiers under a root element named Trace.
	 */
	private static final String XPATH_IDENTIFIERS = "Trace/Identifiers/*";

	private static XPathExpression identifiersExpression;

	static {
		// Compile errors are logged, not rethrown, so loading the class still succeeds.
		try {
			XPath xpath = new XPathEvaluator();
			identifiersExpression = xpath.compile(XPATH_IDENTIFIERS);
		} catch (XPathException e) {
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(GetIdentifiersTransaction.class.getName(), "", e);
		}
	}

	public GetIdentifiersTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		super.setTransactionResult(result);

		AsynchronousRequest request = (AsynchronousRequest) result;
		AbstractAsyncTestcaseFolder testcaseFolder = (AbstractAsyncTestcaseFolder) request.getSource();
		Document response = request.getResponse();
		// Without a response document, the folder keeps its current identifiers and no event is
		// fired.
		if (response != null) {
			List<Identifier> identifiers = getIdentifiers(testcaseFolder, response);
			testcaseFolder.setIdentifiers(identifiers);
			EventController.fire(new RefreshIdentifiersEvent(this, testcaseFolder));
		}
	}

	private List<Identifier> getIdentifiers(final AbstractAsyncTestcaseFolder testcaseFolder, final Document document) {
		ArrayList<Identifier> identifiers = new ArrayList<>();
		try {
			// Example: for <Trace><Identifiers><A/><B/></Identifiers></Trace> the node set holds A
			// and B, which gives two identifiers in document order.
			NodeList identifierNodes = (NodeList) identifiersExpression.evaluate(document, XPathConstants.NODESET);
			for (int i = 0; i < identifierNodes.getLength(); i++) {
				identifiers.add(new Identifier(testcaseFolder, identifierNodes.item(i)));
			}
		}
		catch (XPathExpressionException e) {
			// An evaluation error happens before anything is added, so an empty list is returned
			// after logging.
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(getClass().getName(), "", e);
		}
		return identifiers;
	}
}
