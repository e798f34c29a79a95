/*
 * Builds XML commands for a remote debugger and posts them over HTTP to a given URL, reporting
 * progress to registered listeners. Static factories create a document with a Debugger root
 * holding one action element, which may carry a breakpoint id or an exception domain and code.
 * sendRequest sends the stepping commands through a per-URL background executor and everything
 * else on the calling thread, with a read timeout only for the latter. Listeners get
 * sendingRequest, then either responseRecieved or requestFailed; asynchronous results arrive on
 * the Swing event dispatch thread. Static helpers inspect a response document for acceptance,
 * debug status or cancellation.
 */
package ch.e2e.builder.compiler.execute;

import ch.e2e.builder.compiler.build.types.AbstractBreakpoint;
import ch.e2e.builder.compiler.build.types.Breakpoint;
import ch.e2e.builder.compiler.build.types.ExceptionBreakpoint;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;
import ch.e2e.net.NetworkTools;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DebuggerRequest implements Logging {

	/**
	 * Headers sent with every POST; the single entry declares the body as UTF-8 XML, matching the
	 * bytes built from the request document.
	 */
	private static final HashMap<String, String> REQUEST_PROPERTIES = new HashMap<String, String>();
	/**
	 * Read timeout given to NetworkTools for requests that return immediately; requests that wait
	 * for the debugger pass HTTP_NO_READ_TIMEOUT instead.
	 */
	private static final int HTTP_READ_TIMEOUT = 5000;
	private static final int HTTP_NO_READ_TIMEOUT = -1;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Built in a constructor and then only extended by the static factories; it is serialized
	 * again on each send.
	 */
	private final Document request;
	/**
	 * Decides both the send path and the timeout: true sends on the calling thread and returns the
	 * response, false hands the request to a background task. Among the factories, only
	 * NextBreakpoint, GoOver, NextStep and GoUp use false.
	 */
	private final boolean returnsImmediately;

	static {
		REQUEST_PROPERTIES.put("Content-Type", "text/xml;charset=utf-8");
	}

	public static DebuggerRequest newSwitchOnRequest() {
		return new DebuggerRequest("SwitchOn", true);
	}

	public static DebuggerRequest newSwitchOffRequest() {
		return new DebuggerRequest("SwitchOff", true);
	}

	public static DebuggerRequest newStatusRequest() {
		return new DebuggerRequest("Status", true);
	}

	/**
	 * Any argument that is not a Breakpoint is cast to ExceptionBreakpoint, so another subtype
	 * fails with a ClassCastException, and a null argument reaches the ExceptionBreakpoint
	 * overload.
	 */
	public static DebuggerRequest newAddBreakpointRequest(final AbstractBreakpoint breakpoint) {

		if (breakpoint instanceof Breakpoint) {
			return newAddBreakpointRequest((Breakpoint) breakpoint);
		} else {
			return newAddBreakpointRequest((ExceptionBreakpoint) breakpoint);
		}
	}

	/**
	 * Dispatches like the add variant, with the same casting rule.
	 */
	public static DebuggerRequest newRemoveBreakpointRequest(final AbstractBreakpoint breakpoint) {

		if (breakpoint instanceof Breakpoint) {
			return newRemoveBreakpointRequest((Breakpoint) breakpoint);
		} else {
			return newRemoveBreakpointRequest((ExceptionBreakpoint) breakpoint);
		}
	}

	/**
	 * The breakpoint id becomes the text of the only action element under the root.
	 */
	public static DebuggerRequest newAddBreakpointRequest(final Breakpoint breakpoint) {
		final DebuggerRequest r = new DebuggerRequest(true);
		final Document d = r.getRequest();
		final Element element = d.createElement("AddBreakpoint");
		element.setTextContent(breakpoint.getId());
		d.getDocumentElement().appendChild(element);
		return r;
	}

	public static DebuggerRequest newRemoveBreakpointRequest(final Breakpoint breakpoint) {
		final DebuggerRequest r = new DebuggerRequest(true);
		final Document d = r.getRequest();
		final Element element = d.createElement("RemoveBreakpoint");
		element.setTextContent(breakpoint.getId());
		d.getDocumentElement().appendChild(element);
		return r;
	}

	public static DebuggerRequest newGetBreakpointsRequest() {
		return new DebuggerRequest("GetBreakpoints", true);
	}

	public static DebuggerRequest newClearBreakpointsRequest() {
		return new DebuggerRequest("ClearBreakpoints", true);
	}

	public static DebuggerRequest newNextBreakpointRequest() {
		return new DebuggerRequest("NextBreakpoint", false);
	}

	public static DebuggerRequest newStepOverRequest() {
		return new DebuggerRequest("GoOver", false);
	}

	public static DebuggerRequest newStepIntoRequest() {
		return new DebuggerRequest("NextStep", false);
	}

	public static DebuggerRequest newGoUpRequest() {
		return new DebuggerRequest("GoUp", false);
	}

	public static DebuggerRequest newCancelRequest() {
		return new DebuggerRequest("Cancel", true);
	}

	/**
	 * Exception breakpoints are written as domain and code attributes rather than as text content;
	 * the remove variant below writes the same two attributes.
	 */
	public static DebuggerRequest newAddBreakpointRequest(final ExceptionBreakpoint breakpoint) {
		final DebuggerRequest r = new DebuggerRequest(true);
		final Document d = r.getRequest();

		final Element element = d.createElement("AddException");
		element.setAttribute("domain", breakpoint.getDomain());
		element.setAttribute("code", breakpoint.getCode());
		d.getDocumentElement().appendChild(element);
		return r;
	}

	public static DebuggerRequest newRemoveBreakpointRequest(final ExceptionBreakpoint breakpoint) {
		final DebuggerRequest r = new DebuggerRequest(true);
		final Document d = r.getRequest();

		final Element element = d.createElement("RemoveException");
		element.setAttribute("domain", breakpoint.getDomain());
		element.setAttribute("code", breakpoint.getCode());
		d.getDocumentElement().appendChild(element);
		return r;
	}

	public static DebuggerRequest newGetExceptionBreakpointsRequest() {
		return new DebuggerRequest("GetExceptions", true);
	}

	public static DebuggerRequest newClearExceptionBreakpointsRequest() {
		return new DebuggerRequest("ClearExceptions", true);
	}

	public static boolean isRequestAccepted(final DebuggerResponse response) {
		return DebuggerRequest.isRequestAccepted(response.getResponseDocument());
	}

	/**
	 * Counts Accepted elements at any depth below the root, so a response with none or with two of
	 * them is treated as not accepted.
	 */
	public static boolean isRequestAccepted(final Document response) {
		if (response == null) {
			throw new IllegalArgumentException("Argument 'response' must not be null");
		}

		return response.getDocumentElement().getElementsByTagName("Accepted").getLength() == 1;
	}

	public static boolean isInDebugMode(final DebuggerResponse response) {
		return DebuggerRequest.isInDebugMode(response.getResponseDocument());
	}

	/**
	 * Reads the text of a Status element with Off as the fallback; only the exact, case-sensitive
	 * text On means debug mode.
	 */
	public static boolean isInDebugMode(final Document response) {
		if (response == null) {
			throw new IllegalArgumentException("Argument 'response' must not be null");
		}

		return "On".equals(DomUtilities.getTextValue(response.getDocumentElement(), "Status", "Off"));
	}

	public static boolean isCanceled(final DebuggerResponse response) {
		return DebuggerRequest.isCanceled(response.getResponseDocument());
	}

	/**
	 * The XPath //Canceled matches a Canceled element at any depth in the response.
	 */
	public static boolean isCanceled(final Document response) {
		if (response == null) {
			throw new IllegalArgumentException("Argument 'response' must not be null");
		}

		Object node = null;
		try {
			node = DomUtilities.selectNode(response, "//Canceled");
		} catch (final XPathExpressionException e) {
			// ignored, treated as not canceled
		}
		return node != null;
	}

	public static boolean isRunFinished(final DebuggerResponse response) {
		return DebuggerRequest.isRunFinished(response.getResponseDocument());
	}

	public static boolean isRunFinished(final Document response) {
		if (response == null) {
			throw new IllegalArgumentException("Argument 'response' must not be null");
		}

		boolean finished = false;
		try {
			finished = DomUtilities.selectNode(response, "bla") != null;
		} catch (final XPathExpressionException e) {
			// ignored, treated as not finished
		}
		return finished;
	}

	public boolean returnsImmediately() {
		return this.returnsImmediately;
	}

	/**
	 * Returns the response only for requests that return immediately; for the others it returns
	 * null at once and the outcome reaches listeners later. When the system property
	 * ch.e2e.builder.development is true, the serialized request and the URL are logged first.
	 */
	public DebuggerResponse sendRequest(final URL requestUrl) throws IOException {

		DebuggerResponse response = null;
		if (Boolean.parseBoolean(System.getProperty("ch.e2e.builder.development"))) {
			final String msg = "Sending '" + DomUtilities.show(this.request) + "' to " + requestUrl;
			this.logger.info(msg);
		}

		if (this.returnsImmediately()) {
			response = this.sendSynchronousRequest(requestUrl);
		} else {
			this.sendAsynchronousRequest(requestUrl);
		}
		return response;
	}

	/**
	 * Listeners see sendingRequest, then either responseRecieved or requestFailed, all on the
	 * calling thread; the IOException is rethrown after requestFailed so the caller sees it too.
	 */
	private DebuggerResponse sendSynchronousRequest(final URL requestUrl) throws IOException {

		this.fireSendingRequest(requestUrl);

		try {
			// The body is encoded as UTF-8 to agree with the charset declared in
			// REQUEST_PROPERTIES.
			final byte[] bytes = DomUtilities.show(this.getRequest(), false).getBytes("utf-8");

			final DebuggerResponse response = this.sendRequest(requestUrl, bytes);

			this.fireResponseRecieved(response, requestUrl);

			return response;
		} catch (final IOException e) {
			if (Boolean.parseBoolean(System.getProperty("ch.e2e.builder.development"))) {
				final StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));
				DebuggerRequest.this.logger.info(writer.toString());
			}
			this.fireRequestFailed(e, requestUrl);
			throw e;
		}
	}

	/**
	 * The task fires sendingRequest itself, so nothing is fired here.
	 */
	private void sendAsynchronousRequest(final URL requestUrl) {
		new DebuggerRequestTask(this, requestUrl).execute();
	}

	/**
	 * Shared by both send paths and fires no events, leaving the reporting to the synchronous
	 * caller or to the task's completion handling. Only a socket timeout is logged here, as severe
	 * and with the request text; other IOExceptions pass through unlogged.
	 */
	private DebuggerResponse sendRequest(final URL requestUrl, final byte[] bytes) throws IOException {

		try {
			return new DebuggerResponse(NetworkTools.httpRequest(requestUrl, NetworkTools.RequestMethod.POST,
					REQUEST_PROPERTIES, bytes, this.getReadTimeout()));
		} catch (final SocketTimeoutException e) {
			this.logger.severe("Debugger request timed out: " + requestUrl + ": "
					+ DomUtilities.show(this.request));
			throw e;
		}
	}

	public EventListenerList getListeners() {
		return this.listeners;
	}

	/**
	 * EventListenerList returns a fresh array, so listeners added or removed while an event is
	 * fired do not change the current loop.
	 */
	public <T extends EventListener> T[] getListeners(final Class<T> t) {
		return this.getListeners().getListeners(t);
	}

	public DebuggerRequestListener[] getDebuggerRequestListeners() {
		return this.getListeners(DebuggerRequestListener.class);
	}

	public void addDebuggerRequestListener(final DebuggerRequestListener listener) {
		this.listeners.add(DebuggerRequestListener.class, listener);
	}

	public void removeDebuggerRequestListener(final DebuggerRequestListener listener) {
		this.listeners.remove(DebuggerRequestListener.class, listener);
	}

	/**
	 * The event is created only when at least one listener exists, and that one instance is shared
	 * by every listener.
	 */
	protected void fireSendingRequest(final URL requetsUrl) {
		DebuggerRequestEvent event = null;
		for (final DebuggerRequestListener listener : this.getDebuggerRequestListeners()) {

			if (event == null) {
				event = new DebuggerRequestEvent(this, requetsUrl);
			}

			listener.sendingRequest(event);
		}
	}

	/**
	 * Uses the same lazy, shared event; on the asynchronous path this runs on the Swing event
	 * dispatch thread.
	 */
	protected void fireResponseRecieved(final DebuggerResponse response, final URL requetsUrl) {
		DebuggerResponseEvent event = null;
		for (final DebuggerRequestListener listener : this.getDebuggerRequestListeners()) {

			if (event == null) {
				event = new DebuggerResponseEvent(this, response, requetsUrl);
			}

			listener.responseRecieved(event);
		}
	}

	/**
	 * The exception is passed on as given; on the asynchronous path it is the ExecutionException
	 * thrown by FutureTask.get, not the underlying IOException.
	 */
	public void fireRequestFailed(final Exception exception, final URL requetsUrl) {
		DebuggerRequestFailedEvent event = null;
		for (final DebuggerRequestListener listener : this.getDebuggerRequestListeners()) {

			if (event == null) {
				event = new DebuggerRequestFailedEvent(this, exception, requetsUrl);
			}

			listener.requestFailed(event);
		}
	}

	/**
	 * Returns the node name of the root's first child, which is the action element each factory
	 * appends, for example Status or AddBreakpoint; nothing may be inserted before that element.
	 */
	public String getName() {
		return this.request.getDocumentElement().getFirstChild().getNodeName();
	}

	protected Document getRequest() {
		return this.request;
	}

	/**
	 * Example: a Status request gets 5000, while a GoOver request gets HTTP_NO_READ_TIMEOUT, that
	 * is -1.
	 */
	private int getReadTimeout() {
		return this.returnsImmediately ? HTTP_READ_TIMEOUT : HTTP_NO_READ_TIMEOUT;
	}

	/**
	 * Appends one empty element named after the action, which is the whole body of simple commands
	 * such as Status.
	 */
	protected DebuggerRequest(final String action, final boolean returnsImmediately) {
		this(returnsImmediately);
		final Element element = this.request.createElement(action);
		this.request.getDocumentElement().appendChild(element);
	}

	/**
	 * Creates the document with its Debugger root; callers using this constructor directly must
	 * append the action element themselves, because getName reads the root's first child.
	 */
	protected DebuggerRequest(final boolean returnsImmediately) {
		this.returnsImmediately = returnsImmediately;
		this.request = DomUtilities.newDocument("Debugger");
	}

	/**
	 * Runs one asynchronous request on a background thread and reports its result to the request's
	 * listeners on the Swing event dispatch thread.
	 */
	public static class DebuggerRequestTask extends FutureTask<DebuggerResponse> {

		/**
		 * One executor per debugger URL, created on first use and kept for the life of the class,
		 * so requests to different URLs do not queue behind each other.
		 */
		private static final Map<URL, ExecutorService> executorServices = new HashMap<URL, ExecutorService>();
		private final DebuggerRequest request;
		private final URL url;

		public DebuggerRequestTask(final DebuggerRequest request, final URL url) {
			super(DebuggerRequestTask.newCallable(request, url));
			this.request = request;
			this.url = url;
		}

		/**
		 * Static because the callable must exist for the super constructor call, before any
		 * instance field is assigned; it captures the request and URL directly.
		 */
		private static Callable<DebuggerResponse> newCallable(final DebuggerRequest request, final URL url) {
			return new Callable<DebuggerResponse>() {

				@Override
				public DebuggerResponse call() throws Exception {
					final byte[] bytes = DomUtilities.show(request.getRequest(), false).getBytes("utf-8");
					return request.sendRequest(url, bytes);
				}
			};
		}

		/**
		 * sendingRequest is fired before submission, so a rejected request has already been
		 * announced to listeners but then gets neither responseRecieved nor requestFailed; the
		 * rejection goes to EventController instead.
		 */
		public void execute() {

			try {
				this.request.fireSendingRequest(this.url);

				this.getExecutorService().execute(this);
			} catch (final RejectedExecutionException e) {
				EventController
						.fire(new DebuggerRequestRejectedEvent(this.request, this.url));
			}
		}

		/**
		 * A cancelled task reports nothing. Otherwise get returns at once because the task has
		 * completed, and any failure from the callable arrives wrapped in an ExecutionException,
		 * which is what requestFailed receives.
		 */
		private void doDone() {
			if (!this.isCancelled()) {
				try {
					final DebuggerResponse response = this.get();
					this.request.fireResponseRecieved(response, this.url);
				} catch (final Exception e) {
					if (Boolean
							.parseBoolean(System.getProperty("ch.e2e.builder.development"))) {
						e.printStackTrace();
					}
					this.request.fireRequestFailed(e, this.url);
				}
			}
		}

		@Override
		protected void done() {
			// done runs on the worker thread after completion, so the listener calls are moved to
			// the event dispatch thread unless already on it.
			if (SwingUtilities.isEventDispatchThread()) {
				this.doDone();
			} else {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						DebuggerRequestTask.this.doDone();
					}
				});
			}
		}

		/**
		 * The lock is taken only when the first lookup finds nothing, and the map is read again
		 * inside it so that two first requests to the same URL do not each create an executor.
		 */
		private ExecutorService getExecutorService() {
			ExecutorService executorService = executorServices.get(this.url);

			if (executorService == null) {
				synchronized (executorServices) {
					executorService = executorServices.get(this.url);

					if (executorService == null) {
						// one worker and a queue of one per debugger URL; further requests are rejected
						executorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
								new LinkedBlockingQueue<Runnable>(1));
						executorServices.put(this.url, executorService);
					}
				}
			}
			return executorService;
		}
	}
}
