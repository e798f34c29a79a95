/*
 * Reads a trace configuration out of the SOAP response of an asynchronous request and stores it on
 * the request's testcase folder. The three XPath expressions are compiled once when the class
 * loads and are shared by all instances. setTransactionResult first runs the superclass handling.
 * It then evaluates the expressions against the response document, builds a Configuration and
 * fires a RefreshConfigurationEvent for the folder.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;
import ch.e2e.builder.traceviewer.tree.menu.RefreshConfigurationEvent;
import ch.e2e.event.EventController;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathException;
import javax.xml.xpath.XPathExpression;

import net.sf.saxon.xpath.XPathEvaluator;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class GetConfigurationTransaction extends AsynchronousTransaction {

	private static final String XPATH_TRACE_LEVEL = "Trace/Configuration/TraceLevel";
	private static final String XPATH_MAX_SIZE = "Trace/Configuration/MaxSize";
	private static final String XPATH_ACTIVITY = "Trace/Configuration/InspectionList/Activity";

	/**
	 * Static, so every transaction instance reuses the expressions compiled in the block below.
	 */
	private static XPathExpression traceLevelExpression;
	private static XPathExpression maxSizeExpression;
	private static XPathExpression activityExpression;

	static {
		try {
			XPath xpath = new XPathEvaluator();
			traceLevelExpression = xpath.compile(XPATH_TRACE_LEVEL);
			maxSizeExpression = xpath.compile(XPATH_MAX_SIZE);
			activityExpression = xpath.compile(XPATH_ACTIVITY);
		} catch (XPathException e) {
			Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			Logging.logger.throwing(GetConfigurationTransaction.class.getName(), "", e);
		}
	}

	public GetConfigurationTransaction(final E2EBuilderModule traceViewer) {
		super(traceViewer);
	}

	@Override
	public void setTransactionResult(final Object result) {
		super.setTransactionResult(result);

		AsynchronousRequest request = (AsynchronousRequest) result;
		AbstractAsyncTestcaseFolder testcaseFolder = (AbstractAsyncTestcaseFolder) request.getSource();
		Document response = request.getResponse();
		// Without a response document, neither the configuration nor the event is touched.
		if (response != null) {
			try {
				String traceLevel = traceLevelExpression.evaluate(response);
				String maxSize = maxSizeExpression.evaluate(response);
				// Each matched Activity element's text becomes one inspection id, in document
				// order; when nothing matches, the list stays empty.
				NodeList activities = (NodeList) activityExpression.evaluate(response, XPathConstants.NODESET);
				List<String> inspectionIds = new ArrayList<>();
				for (int i = 0; i < activities.getLength(); i++) {
					inspectionIds.add(activities.item(i).getTextContent());
				}
				// A missing element evaluates to an empty string, which falls back to
				// TraceLevel.None and a max size of -1; for example, MaxSize text "500" gives 500.
				testcaseFolder.setConfiguration(new AbstractAsyncTestcaseFolder.Configuration(
						traceLevel.isEmpty()
								? TraceSettings.TraceLevel.None
								: TraceSettings.TraceLevel.valueOf(traceLevel),
						maxSize.isEmpty()
								? -1
								: Integer.parseInt(maxSize),
						inspectionIds));
			} catch (Exception e) {
				// An unknown trace level name or a non-numeric max size makes valueOf or parseInt
				// throw, so the configuration is set to null, and the event below still fires.
				testcaseFolder.setConfiguration(null);
			}
			EventController.fire(new RefreshConfigurationEvent(this, testcaseFolder));
		}
	}
}
