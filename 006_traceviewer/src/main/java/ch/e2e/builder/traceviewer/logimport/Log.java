/*
 * Turns a parsed log tree into request and response records by acting as the tree's visitor. Each
 * SOAP request node creates a LogRequest and each SOAP response node creates a LogResponse, and
 * that record is passed as the data argument to its child nodes. The child visitors fill in
 * whichever record type they receive and ignore anything else. Finished requests are appended to a
 * list in log order, while responses go into a map keyed by their id, so a request is matched to
 * its response through that id.
 */
package ch.e2e.builder.traceviewer.logimport;

import ch.e2e.log.ASTHost;
import ch.e2e.log.ASTHttpHeader;
import ch.e2e.log.ASTHttpVersion;
import ch.e2e.log.ASTId;
import ch.e2e.log.ASTLog;
import ch.e2e.log.ASTPath;
import ch.e2e.log.ASTSoapAction;
import ch.e2e.log.ASTSoapRequest;
import ch.e2e.log.ASTSoapResponse;
import ch.e2e.log.ASTXml;
import ch.e2e.log.LogParser;
import ch.e2e.log.LogParserVisitor;
import ch.e2e.log.ParseException;
import ch.e2e.log.SimpleNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Log implements LogParserVisitor {

	/**
	 * The constructor calls this() first so that both collections exist before the tree walk
	 * starts adding to them.
	 */
	public Log(LogParser parser) throws ParseException {
		this();
		parser.log().jjtAccept(this, null);
	}
	
	public Log() {
		requests = new ArrayList<LogRequest>();
		responses = new HashMap<Integer, LogResponse>();
	}
	
	private List<LogRequest> requests;
	//	responses by testcase id
	private Map<Integer, LogResponse> responses;
	
	public List<LogRequest> getRequests() {
		return requests;
	}
	
	public LogResponse getResponse(LogRequest request) {
		return getResponse(request.getId());
	}
	
	/**
	 * Returns null when no response carries this id.
	 */
	public LogResponse getResponse(int id) {
		return responses.get(id);
	}
	
	public Object visit(ASTLog node, Object data) {
		return node.childrenAccept(this, data);
	}
	
	public Object visit(ASTHost node, Object data) {
		if (data instanceof LogRequest) {
			((LogRequest) data).setHost(node.getHost());
			((LogRequest) data).addHttpHeader("Host", node.getHost());
		}
		return data;
	}
	
	public Object visit(ASTHttpHeader node, Object data) {
		if (data instanceof LogRequest) {
			((LogRequest) data).addHttpHeader(node.getKey(), node.getValue());
		} else if (data instanceof LogResponse) {
			// Response headers are kept as single preformatted strings: key Content-Type with
			// value text/xml gives "Content-Type: text/xml", and a null value gives
			// "Content-Type:".
			String v = node.getValue();
			((LogResponse) data).addHttpHeader(node.getKey() + (v == null ? ":" : ": " + node.getValue()));
		}
		return data;
	}
	
	public Object visit(ASTHttpVersion node, Object data) {
		if (data instanceof LogRequest) {
			((LogRequest) data).setHttpVersion(node.getVersion());
		}
		return data;
	}
	
	public Object visit(ASTId node, Object data) {
		// Stays null, and is returned as null, when the node is not inside a request or a
		// response.
		Object result = null;
		if (data instanceof LogRequest) {
			result = visit(node, (LogRequest) data);
		} else if (data instanceof LogResponse) {
			result = visit(node, (LogResponse) data);
		}
		return result;
	}
	
	private LogRequest visit(ASTId node, LogRequest data) {
		data.setId(node.getTestcaseId());
		// The id is set before the children are visited, so the nodes nested under the id fill the
		// same record.
		node.childrenAccept(this, data);
		return data;
	}
	
	private LogResponse visit(ASTId node, LogResponse data) {
		data.setId(node.getTestcaseId());
		node.childrenAccept(this, data);
		return data;
	}
	
	public Object visit(ASTPath node, Object data) {
		if (data instanceof LogRequest) {
			((LogRequest) data).setPath(node.getPath());
		}
		return data;
	}
	
	public Object visit(ASTSoapAction node, Object data) {
		if (data instanceof LogRequest) {
			((LogRequest) data).setSoapAction(node.getAction());
			((LogRequest) data).addHttpHeader("SOAPAction", node.getAction());
		}
		return data;
	}

	public Object visit(ASTSoapRequest node, Object data) {
		LogRequest r = new LogRequest();
		node.childrenAccept(this, r);
		// The record is added only after all its children have filled it in.
		requests.add(r);
		return data;
	}

	public Object visit(ASTSoapResponse node, Object data) {
		LogResponse r = new LogResponse();
		node.childrenAccept(this, r);
		responses.put(r.getId(), r);
		return data;
	}
	
	public Object visit(ASTXml node, Object data) {
		Object result = null;
		if (data instanceof LogRequest) {
			result = visit(node, (LogRequest) data);
		} else if (data instanceof LogResponse) {
			result = visit(node, (LogResponse) data);
		}
		return result;
	}
	
	private LogRequest visit(ASTXml node, LogRequest data) {
		data.setRequest(node.getCode());
		return data;
	}
	
	private LogResponse visit(ASTXml node, LogResponse data) {
		data.setResponse(node.getCode());
		return data;
	}
	
	/**
	 * Node types without their own overload pass the current record through unchanged.
	 */
	public Object visit(SimpleNode node, Object data) {
		return data;
	}
}
