/*
 * Builds UML trace trees from server trace XML and creates per-testcase System information
 * documents, for both synchronous and asynchronous testcases. Each createUmlTree overload looks
 * for exactly one trace element in the bridge namespace. It stores that element's Version
 * attribute in the inherited serverVersion field and passes the element and the testcase's trace
 * settings to the inherited element-based createUmlTree. The createSystemDocument overloads take a
 * version string and a tree and describe the version, run time, location and trace level. The
 * synchronous one saves the result as system.info in the testcase's trace folder; the asynchronous
 * one returns it to the caller.
 */
package ch.e2e.builder.traceviewer.testcase.response;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.trace.testcase.response.AbstractResponseParser;
import ch.e2e.builder.trace.testcase.uml.UmlTree;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.time.Instant;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to parse responses from a server.
 * 
 */
public class ResponseParser extends AbstractResponseParser {
	/* (non-Javadoc)
	 * @see ch.e2e.builder.trace.testcase.response.AbstractResponseParser#createUmlTree(org.w3c.dom.Document, ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase)
	 */
	protected UmlTree createUmlTree(Document traceDocument, AbstractSynchronousTestcase testcase) {
		UmlTree umlTree = null;
		if (traceDocument != null) {
			TraceSettings traceSettings = testcase.getTraceSettings();
			// Searches the descendants of the root element, not the root itself, for Trace in the
			// bridge namespace. A null document skips all of this, returns null and leaves
			// serverVersion untouched.
			NodeList traces = traceDocument.getDocumentElement().getElementsByTagNameNS("http://e2e.ch/bridge", "Trace");
			// Only a single match is used; with zero or several matches the tree stays null and
			// serverVersion keeps whatever value it held before.
			if (traces != null && traces.getLength() == 1) {
				Element trace = (Element) traces.item(0);
				// check version of server 
				serverVersion = trace.getAttributeNS("http://e2e.ch/bridge", "Version");
				
				umlTree = createUmlTree(trace, traceSettings);
			} // else 0 or more than 1 - don't really know what to do
		}
		return umlTree;
	}
	/* (non-Javadoc)
	 * @see ch.e2e.builder.trace.testcase.response.AbstractResponseParser#createUmlTree(org.w3c.dom.Document, ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcase)
	 */
	protected UmlTree createUmlTree(Document traceDocument, AbstractAsynchronousTestcase testcase) {
		UmlTree umlTree = null;
		if (traceDocument != null) {
			// Unlike the synchronous overload, the search runs on the Document itself, so a
			// TraceLog that is the root element is found too.
			NodeList traces = traceDocument.getElementsByTagNameNS("http://e2e.ch/bridge", "TraceLog");
			if (traces != null && traces.getLength() == 1) {
				Element trace = (Element) traces.item(0);
				// check version of server 
				serverVersion = trace.getAttributeNS("http://e2e.ch/bridge", "Version");
				
				umlTree = createUmlTree(trace, testcase.getTraceSettings());
			} else {
				// Clearing the version here means a missing or repeated TraceLog yields null for
				// both the tree and the version.
				serverVersion = null;
			}
		}
		return umlTree;
	}
	/**
	 * Create a system.info stetting for a synchronous testcase. 
	 * 
	 * @param testcase	testcase for which the system is created
	 * @param runtime	runtime when the testcase was executed
	 * @param serverVersion	version of the bridge of the server
	 * @param umlTree	uml tree to parse for information
	 * @throws TransformerException 
	 * @throws IOException 
	 */
	protected void createSystemDocument(AbstractSynchronousTestcase testcase, Instant runtime, String serverVersion, UmlTree umlTree ) throws TransformerException, IOException {
		// Builds System containing soapAction, documentStyle, version and lastRun, in that order;
		// lastRun holds date, location and Trace.
		Document result = DomUtilities.newDocument("System");
		Element root = result.getDocumentElement();

		Element soapAction = result.createElement("soapAction");
		soapAction.appendChild(result.createTextNode(testcase.getSoapAction()));
		root.appendChild(soapAction);
		
		Element documentStyle = result.createElement("documentStyle");
		documentStyle.appendChild(result.createTextNode(testcase.isRPCEncoding() ? "rpc" : "document"));
		root.appendChild(documentStyle);

		// VERSION_FINDER is a shared matcher, reset onto this string. Because matches() requires
		// the whole string to fit, group() returns the entire input with underscores turned into
		// dots, so a matching "1_4_2" becomes "1.4.2". Null or non-matching input is written as
		// unknown.
		if (serverVersion == null || !VERSION_FINDER.reset(serverVersion).matches()) {
			serverVersion = "unknown";
		} else {
			serverVersion = VERSION_FINDER.group().replace('_', '.');
		}
		Element version = result.createElement("version");
		version.appendChild(result.createTextNode(serverVersion));
		root.appendChild(version);

		Element lastRun = result.createElement("lastRun");
		Element date = result.createElement("date");
		// Instant.toString gives ISO-8601 text in UTC, ending in Z.
		date.appendChild(result.createTextNode(runtime.toString()));
		lastRun.appendChild(date);
		
		Element location = result.createElement("location");
		location.appendChild(result.createTextNode(testcase.getLocation()));
		lastRun.appendChild(location);
		
		Element trace = result.createElement("Trace");
		String traceLevelStr;
		Element traceLevel = result.createElement("tracelevel");
		// There are three outcomes: tracing off gives None, tracing on without a tree gives
		// Compiled without trace, and otherwise Full is kept while every other level is reported
		// as Moderate.
		if (testcase.getTraceSettings().isEnabled()) {
			if (umlTree != null) {
				traceLevelStr = testcase.getTraceSettings().getTraceLevel() == TraceSettings.TraceLevel.Full ? 
						TraceSettings.TraceLevel.Full.toString() : TraceSettings.TraceLevel.Moderate.toString(); 
				if (umlTree.hasTraceError()) {
					// TraceError is appended before tracelevel, so it comes first inside Trace.
					Element traceError = result.createElement("TraceError");
					traceError.appendChild(result.createTextNode(umlTree.getTraceError().getMessage()));
					trace.appendChild(traceError);
				}
			} else {
				traceLevelStr = "Compiled without trace";
			}
		} else {
			traceLevelStr = "None";
		}
		traceLevel.appendChild(result.createTextNode(traceLevelStr));
		trace.appendChild(traceLevel);
		lastRun.appendChild(trace);
		
		root.appendChild(lastRun);		
		
		// Only this overload writes to disk, into the testcase's trace folder.
		DomUtilities.serialize(new File(testcase.getTraceFolder(), "system.info"), result, false);
	}
	/**
	 * Create a system.info stetting for an asynchronous testcase. 
	 * 
	 * @param testcase	testcase for which the system is created
	 * @param runtime	runtime when the testcase was executed
	 * @param serverVersion	version of the bridge of the server
	 * @param umlTree	uml tree to parse for information
	 */
	protected Document createSystemDocument(AbstractAsynchronousTestcase testcase, Instant runtime, String serverVersion, UmlTree umlTree ) {
		// Uses the same layout as the synchronous document, but without soapAction and
		// documentStyle.
		Document result = DomUtilities.newDocument("System");
		Element root = result.getDocumentElement();

		// Version handling differs from the synchronous overload: there is no pattern check, only
		// the text after the first underscore, with the remaining underscores turned into dots.
		// For example, "Bridge_4_7" becomes "4.7", and a string without an underscore is kept as
		// is.
		if (serverVersion == null) {
			serverVersion = "unknown";
		} else {
			int index = serverVersion.indexOf('_');
			if (index != -1) {
				serverVersion = serverVersion.substring(index + 1).replace('_', '.');
			}
		}
		Element version = result.createElement("version");
		version.appendChild(result.createTextNode(serverVersion));
		root.appendChild(version);

		Element lastRun = result.createElement("lastRun");
		Element date = result.createElement("date");
		date.appendChild(result.createTextNode(runtime.toString()));
		lastRun.appendChild(date);
		
		Element location = result.createElement("location");
		location.appendChild(result.createTextNode(testcase.getLocation()));
		lastRun.appendChild(location);
		
		Element trace = result.createElement("Trace");
		String traceLevelStr;
		Element traceLevel = result.createElement("tracelevel");
		if (testcase.getTraceSettings().isEnabled()) {
			if (umlTree != null) {
				traceLevelStr = testcase.getTraceSettings().getTraceLevel() == TraceSettings.TraceLevel.Full ? 
						TraceSettings.TraceLevel.Full.toString() : TraceSettings.TraceLevel.Moderate.toString(); 
				if (umlTree.hasTraceError()) {
					Element traceError = result.createElement("TraceError");
					traceError.appendChild(result.createTextNode(umlTree.getTraceError().getMessage()));
					trace.appendChild(traceError);
				}
			} else {
				traceLevelStr = "Compiled without trace";
			}
		} else {
			traceLevelStr = "None";
		}
		traceLevel.appendChild(result.createTextNode(traceLevelStr));
		trace.appendChild(traceLevel);
		lastRun.appendChild(trace);
		
		root.appendChild(lastRun);		
		
		// The document is returned without being saved.
		return result;
	}
}
