/*
 * Declares an Adapter subtype with no behaviour of its own: each constructor hands a DOM element
 * and a folder or trace container straight to Adapter.
 */
package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;

import org.w3c.dom.Element;

public class S3Adapter extends Adapter {
	public S3Adapter(Element element, File documentFolder) { super(element, documentFolder); }
	public S3Adapter(Element element, TraceContainer traceContainer) { super(element, traceContainer); }
	/**
	 * The addToContainer flag passes to Adapter unchanged; this class adds no handling of it.
	 */
	public S3Adapter(Element element, TraceContainer traceContainer, boolean addToContainer) { super(element, traceContainer, addToContainer); }
}
