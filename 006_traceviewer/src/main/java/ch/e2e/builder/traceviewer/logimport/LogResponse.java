/*
 * Holds one logged HTTP response: its id, its headers as preformatted lines kept in arrival order,
 * and its XML body parsed into a DOM document. If parsing fails, the error is logged and the
 * earlier document is kept.
 */
package ch.e2e.builder.traceviewer.logimport;

import ch.e2e.dom.DomUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class LogResponse implements Logging {

	private int id;
	private ArrayList<String> httpHeaders;
	private Document response;
	
	public LogResponse() {
		httpHeaders = new ArrayList<String>();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ArrayList<String> getHttpHeaders() {
		return httpHeaders;
	}
	
	public void addHttpHeader(String header) {
		httpHeaders.add(header);
	}

	public Document getResponse() {
		return response;
	}

	public void setResponse(String response) {
		try {
			// The parse options are the same as those used for requests.
			this.response = DomUtilities.parse(new StringReader(response), false, false, true);
		} catch (ParserConfigurationException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "", e);
		} catch (SAXException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "", e);
		} catch (IOException e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "", e);
		}
	}
}
