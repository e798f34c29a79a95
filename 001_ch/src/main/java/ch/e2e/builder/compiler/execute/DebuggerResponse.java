/*
 * Turns a debugger's XML reply into session id, call stack, exception and current activity. The
 * XML is either fetched over HTTP after a form login or read from a file. The Document constructor
 * extracts the parts in a fixed order, because each step feeds the next. The session id is read
 * first and is passed into every CallStackEntry and the Activity. The call stack then sets
 * documentId, which the exception needs. The exception element is finally handed to the Activity,
 * whose watches become its tree children.
 */
package ch.e2e.builder.compiler.execute;

import ch.e2e.builder.compiler.build.types.DebugException;
import ch.e2e.builder.compiler.net.LoginFailedException;
import ch.e2e.builder.compiler.net.UnknownHttpException;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.builder.trace.testcase.uml.TypeMapper;
import ch.e2e.dom.BridgeNamespaceContext;
import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DebuggerResponse {

	/**
	 * Captures the value of the file query parameter; for "...?file=a.xml&x=1" group 1 is "a.xml".
	 * The single matcher is reset before each use.
	 */
	private static final Matcher MATCHER = Pattern.compile("file=([^&]*)").matcher("");

	private String fileName;
	private final Document document;
	private String sessionId;
	private String documentId;
	private DebugException exception;
	private List<CallStackEntry> callStack;
	private Activity activity;

	public DebuggerResponse(java.net.URL url, String username, String password) throws IOException, SAXException, ParserConfigurationException, LoginFailedException {
		this(document(url, username, password));

		MATCHER.reset(url.toString());
		// Falls back to "Unknown" when the URL has no file parameter.
		fileName = MATCHER.find() ? MATCHER.group(1) : "Unknown";
	}

	public DebuggerResponse(File file) throws IOException, SAXException, ParserConfigurationException {
		this(DomUtilities.parse(file, false, false));
		fileName = file.getName();
	}

	/**
	 * Posts the credentials to a fixed login path on the same protocol, host and port. A redirect
	 * answer counts as a successful login. The original URL is then fetched with the same
	 * HttpClient, so session cookies from the login carry over.
	 */
	private static Document document(java.net.URL url, String username, String password) throws IOException, ParserConfigurationException, SAXException, LoginFailedException {
		String file = "/admin/Console/Welcome";
		java.net.URL loginUrl = new java.net.URL(url.getProtocol(), url.getHost(), url.getPort(), file);

		HttpClient client = new HttpClient();
		PostMethod loginMethod = new PostMethod(loginUrl.toString());
		loginMethod.getParams().setContentCharset("UTF-8");
		// String.valueOf sends the text "null" rather than failing when a credential is null.
		loginMethod.addParameter("j_username", String.valueOf(username));
		loginMethod.addParameter("j_password", String.valueOf(password));
		HttpMethod method = loginMethod;
		int result = client.executeMethod(method);
		method.releaseConnection();

		// HttpURLConnection has no constant for 307, so it is written out.
		if (result == HttpURLConnection.HTTP_MOVED_TEMP || result == HttpURLConnection.HTTP_MOVED_PERM || result == HttpURLConnection.HTTP_SEE_OTHER || result == 307) {
			method = new GetMethod(url.toString());
			result = client.executeMethod(method);

			if (result == HttpURLConnection.HTTP_OK) {
				InputStream response = method.getResponseBodyAsStream();
				Document document;

				try {
					document = DomUtilities.parse(response, false, false);
				}
				finally {
					response.close();
				}

				method.releaseConnection();
				return document;
			}

			// A non-200 answer after login raises UnknownHttpException with the response body and
			// status.
			throw new UnknownHttpException(method.getResponseBodyAsString(), result);
		}

		// Strips any query part so the error message shows only the login address.
		String login = loginUrl.toString();
		int idx = login.indexOf('?');

		if (idx != -1) {
			login = login.substring(0, idx);
		}

		throw new LoginFailedException("Login failed on '" + login + "'.");
	}

	/**
	 * With a null document every field except document stays null, including callStack. Session
	 * must be read before the call stack, and the call stack before the exception, because of the
	 * values each step leaves behind.
	 */
	public DebuggerResponse(Document document) {
		this.document = document;

		if (document == null) {
			return;
		}

		NodeList nodes = document.getElementsByTagName("Session");

		if (nodes.getLength() > 0) {
			setSessionId((Element)nodes.item(0));
		}

		nodes = document.getElementsByTagName("CallStack");

		// Without a CallStack element the list is empty and documentId stays null.
		if (nodes.getLength() == 0) {
			callStack = Collections.emptyList();
		}
		else {
			setCallStack((Element)nodes.item(0));
		}

		// Kept outside the if so the Activity can add the exception as its first watch.
		Element exceptionElement = null;
		nodes = document.getElementsByTagName("Exception");

		if (nodes.getLength() > 0) {
			exceptionElement = (Element)nodes.item(0);
			setException(exceptionElement);
		}

		nodes = document.getElementsByTagName("Activity");

		if (nodes.getLength() > 0) {
			// The namespace context is built from the root element and later used by TypeMapper on
			// each watch element.
			setActivity((Element)nodes.item(0), exceptionElement, new BridgeNamespaceContext(new Node[] {document.getDocumentElement()}));
		}
	}

	public String getFileName() {
		return fileName;
	}

	public Document getResponseDocument() {
		return document;
	}

	public String getSessionId() {
		return sessionId;
	}

	private void setSessionId(Element element) {
		// Uses the first SessionID's text. A Session without SessionID gives a null item and a
		// NullPointerException.
		sessionId = element.getElementsByTagName("SessionID").item(0).getTextContent();
	}

	public DebugException getException() {
		return exception;
	}

	private void setException(Element element) {
		// documentId comes from setCallStack, so it is null when there was no call stack.
		exception = new DebugException(element, documentId);
	}

	public Activity getActivity() {
		return activity;
	}

	private void setActivity(Element activtiyElement, Element exceptionElement, BridgeNamespaceContext namespaceContext) {
		activity = new Activity(activtiyElement, exceptionElement, sessionId, namespaceContext);
	}

	public List<CallStackEntry> getCallStack() {
		return callStack;
	}

	/**
	 * Walks the Call elements from last to first and skips those whose id is "preprocessor". For
	 * Calls A, B, C the list is [C, B, A], and documentId is taken from C.
	 */
	private void setCallStack(Element element) {
		NodeList nodes = element.getElementsByTagName("Call");
		int nNodes = nodes.getLength();
		boolean callStackEmpty = nNodes == 0;

		// With zero Calls the loop body never runs, so the immutable empty list is never added to.
		callStack = callStackEmpty ? Collections.<CallStackEntry>emptyList() : new ArrayList<CallStackEntry>(nNodes);

		for (int i = nNodes - 1; i > -1; i--) {
			Element item = (Element)nodes.item(i);

			if ("preprocessor".equals(item.getAttribute("id"))) {
				continue;
			}

			callStack.add(new CallStackEntry(item, sessionId));
		}

		documentId = callStack.isEmpty() ? null : callStack.get(0).getDocumentId();
	}


	/**
	 * Tree node for the current activity. Its children are watches in the order exception,
	 * adapterIO, then each element child of Context.
	 */
	public static class Activity implements TreeObject {

		private final String sessionId;
		private String path;
		private String name;
		private String nodeName;
		private String statement = "";
		private boolean exceptionThrown;
		private List<TestcaseWatch> watches;

		public Activity(Element activtiyElement, Element exceptionElement, String sessionId, BridgeNamespaceContext namespaceContext) {
			this.sessionId = sessionId;
			setNameAndPath(activtiyElement);
			setNodeName(activtiyElement);
			setWatches(activtiyElement, exceptionElement, namespaceContext);
		}

		private void setWatches(Element activtiyElement, Element exceptionElement, BridgeNamespaceContext namespaceContext) {
			Element adapterIO = (Element)activtiyElement.getElementsByTagName("adapterIO").item(0);
			Element context = (Element)activtiyElement.getElementsByTagName("Context").item(0);

			NodeList contextChildNodes = null;

			if (context == null) {
				// toString is safe to call here since name, path and nodeName were already set by
				// the constructor.
				Logging.logger.severe("Context element missing in response of '" + toString() + "'");

				// Empty list so the loop below adds nothing when Context is missing.
				contextChildNodes = new NodeList() {
					public Node item(int index) {
						return null;
					}

					public int getLength() {
						return 0;
					}
				};
			}
			else {
				try {
					// "*" selects only element children, skipping text and whitespace nodes.
					contextChildNodes = (NodeList)DomUtilities.evaluate(context, "*", XPathConstants.NODESET);
				}
				catch (XPathExpressionException e) {}
			}

			int nContextChildNodes = contextChildNodes.getLength();
			// An immutable empty list is used only when there is nothing to add. Every other case
			// gets a growable list.
			watches = exceptionElement == null && adapterIO == null && nContextChildNodes == 0 ? Collections.<TestcaseWatch>emptyList() : new ArrayList<TestcaseWatch>();
			exceptionThrown = exceptionElement != null;

			if (exceptionThrown) {
				watches.add(new TestcaseWatch(null, -1, exceptionElement));
			}

			if (adapterIO != null) {
				// Types are mapped in place on the element before it is wrapped as a watch.
				TypeMapper.mapTypes(adapterIO, namespaceContext);
				watches.add(new TestcaseWatch(null, -1, adapterIO));
			}

			for (int i = 0; i < nContextChildNodes; i++) {
				Node child = contextChildNodes.item(i);
				TypeMapper.mapTypes((Element)child, namespaceContext);
				watches.add(new TestcaseWatch(null, -1, (Element)child));
			}
		}

		/**
		 * Cuts the node attribute at the first "...". A missing or empty node attribute ends as
		 * null.
		 */
		private void setNodeName(Element activtiyElement) {
			nodeName = activtiyElement.getAttribute("node");

			int idx = nodeName.indexOf("...");

			if (idx != -1) {
				nodeName = nodeName.substring(0, idx);
			}

			try {
				// For statementIndex "3" the suffix is " (statement 3)". A missing or non-numeric
				// value leaves the suffix empty.
				statement = " (statement " + Integer.parseInt(activtiyElement.getAttribute("statementIndex")) + ")";
			} catch (NumberFormatException e) { }

			if (nodeName.length() == 0) {
				nodeName = null;
			}
		}

		/**
		 * Cuts at the first "..." and splits at the last dot. "a.b.Act...x" gives path "a.b" and
		 * name "Act". Without a dot, path is "".
		 */
		private void setNameAndPath(Element activtiyElement) {
			name = activtiyElement.getAttribute("name");

			int idx = name.indexOf("...");

			if (idx > -1) {
				name = name.substring(0, idx);
			}

			idx = name.lastIndexOf('.');

			if (idx > -1) {
				path = name.substring(0, idx);
				name = name.substring(idx + 1);
			}
			else {
				path = "";
			}
		}

		public String getSessionId() {
			return sessionId;
		}

		public String getName() {
			return name;
		}

		public String getNodeName() {
			// Appends the statement suffix only when a node name exists.
			return nodeName == null ? null : nodeName + statement;
		}

		public String getPath() {
			return path;
		}

		public boolean isExceptionThrown() {
			return exceptionThrown;
		}

		public TestcaseWatch getWatch(int index) {
			return watches.get(index);
		}

		public Object getChild(int index) {
			return getWatch(index);
		}

		public int getChildCount() {
			return watches.size();
		}

		/**
		 * Searches by identity rather than equals and returns -1 for null or an unknown child.
		 */
		public int getIndexOfChild(Object child) {
			watches.indexOf(child);

			int index = -1;

			if (child != null) {
				for (int i = 0; index == -1 && i < getChildCount(); i++) {
					if (child == getChild(i)) {
						index = i;
					}
				}
			}

			return index;
		}

		public boolean isLeaf() {
			return watches.isEmpty();
		}

		public int getType() {
			return -1;
		}

		@Override
		public String toString() {
			return path + "." + name  + (nodeName == null ? "" : " :" + nodeName + statement);
		}

		@Override
		public boolean equals(Object obj) {
			// Only session, path and name count. nodeName, statement and watches are ignored,
			// which matches hashCode.
			boolean equal = false;

			if (obj instanceof Activity) {
				Activity activity = (Activity)obj;
				equal = sessionId.equals(activity.sessionId) && path.equals(activity.path) && name.equals(activity.name);
			}

			return equal;
		}

		@Override
		public int hashCode() {
			return (sessionId + path + name).hashCode();
		}
	}


	/**
	 * One Call element, split into document id, XMI id, path, name and optional statement index.
	 */
	public static class CallStackEntry {

		private static final String ATTRIBUTE_NAME = "name";
		private static final String ATTRIBUTE_STATEMENT_INDEX = "statementIndex";

		private String sessionId;
		private String documentId;
		private String xmiId;
		private String fullName;
		private String path;
		private String name;
		private Integer statementIndex;

		public CallStackEntry(Element entry, String sessionId) {
			this.sessionId = sessionId;

			try {
				// An id without "|" makes UmlElementId throw, leaving documentId and xmiId null.
				UmlElementId id = new UmlElementId(entry.getAttribute("id"));
				documentId = id.getDocumentId();
				xmiId = id.getXmiId();
			}
			catch (IllegalArgumentException e) { }

			fullName = entry.getAttribute(ATTRIBUTE_NAME);

			// Cuts at the last "...", unlike Activity, which cuts at the first.
			int index = fullName.lastIndexOf("...");

			if (index > -1) {
				fullName = fullName.substring(0, index);
			}

			index = fullName.lastIndexOf('.');

			if (index > -1) {
				path = fullName.substring(0, index);
				name = fullName.substring(index + 1);
			}
			else {
				// Without a dot, path is null here, whereas Activity uses "".
				path = null;
				name = fullName;
			}

			String attr = entry.getAttribute(ATTRIBUTE_STATEMENT_INDEX);

			if (attr.length() > 0) {
				// A non-numeric statementIndex throws NumberFormatException out of the
				// constructor.
				statementIndex = Integer.valueOf(attr);
			}
		}

		public String getDocumentId() {
			return documentId;
		}

		public String getXmiId() {
			return xmiId;
		}

		public String getFullName() {
			return fullName;
		}

		public String getName() {
			return name;
		}

		public String getPath() {
			return path;
		}

		public Integer getStatementIndex() {
			return statementIndex;
		}

		public String getSessionId() {
			return sessionId;
		}

		@Override
		public String toString() {
			return getFullName();
		}

		@Override
		public boolean equals(Object obj) {
			// Entries are equal when their XMI ids match, whatever their session or name.
			return obj instanceof CallStackEntry && xmiId.equals(((CallStackEntry)obj).getXmiId());
		}

		@Override
		public int hashCode() {
			return xmiId.hashCode();
		}
	}

	@SuppressWarnings("unused")
	private static class UmlElementId {

		/**
		 * For an xmiId like "$a$Id1$b", group 1 is "Id1", the word between the first $-delimited
		 * part and the next $.
		 */
		private static final Matcher MATCHER = Pattern.compile("(?:\\$.*?\\$)(\\w*?)(?:\\$.*)").matcher("");

		private static final String SEP_1 = "...";
		private static final String SEP_2 = "|";
		private static final int LENGTH_1 = SEP_1.length();
		private static final int LENGTH_2 = SEP_2.length();

		private String name;
		private String documentId;
		private String xmiId;

		/**
		 * "N...D|X" gives name "N", documentId "D", xmiId "X". "..." is searched only before the
		 * last "|". With "..." at position 0, name stays null. With no "...", documentId runs from
		 * the start to "|".
		 */
		public UmlElementId(String id) throws IllegalArgumentException {
			int index_2 = id.lastIndexOf(SEP_2);

			if (index_2 == -1) {
				throw new IllegalArgumentException(id);
			}

			int index_1 = id.substring(0, index_2).lastIndexOf(SEP_1);

			if (index_1 > 0) {
				name = id.substring(0, index_1);
			}

			try {
				documentId = id.substring(index_1 > -1 ? index_1 + LENGTH_1 : 0, index_2);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}

			xmiId = id.substring(index_2 + LENGTH_2);

			if (MATCHER.reset(xmiId).matches()) {
				xmiId = MATCHER.group(1);
			}
		}

		public String getName() {
			return name;
		}

		public String getDocumentId() {
			return documentId;
		}

		public String getXmiId() {
			return xmiId;
		}

		@Override
		public int hashCode() {
			return toString().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			return obj instanceof UmlElementId && toString().equals(obj.toString());
		}

		@Override
		public String toString() {
			// Rebuilds the id from its parts. Equality and hashing both rely on this string.
			return (name == null ? "" : name + "...") + documentId + (xmiId == null ? "" : SEP_2 + xmiId);
		}
	}
}
