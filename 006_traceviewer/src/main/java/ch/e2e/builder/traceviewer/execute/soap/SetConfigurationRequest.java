/*
 * Builds a "setConfiguration" request for a testcase folder, classified by the folder's
 * classifier, whose body carries a trace level, a maximum size and an optional list of inspection
 * ids. The two shorter constructors take these values from the folder's proposed configuration or
 * from a given Configuration, and the getters return them as passed in.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.trace.testcase.TraceSettings;
import ch.e2e.builder.traceviewer.testcase.AbstractAsyncTestcaseFolder;

import java.util.Collection;

import org.w3c.dom.Element;

public class SetConfigurationRequest extends AsynchronousRequest {

	private final static String ACTION = "setConfiguration";

	private final AbstractAsyncTestcaseFolder testcaseFolder;
	private final TraceSettings.TraceLevel traceLevel;
	private final int traceMaxSize;
	private final Collection<String> inspectionIds;
	
	public SetConfigurationRequest(AbstractAsyncTestcaseFolder testcaseFolder) {
		this(testcaseFolder, testcaseFolder.getProposedConfiguration());
	}
	
	public SetConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder, final AbstractAsyncTestcaseFolder.Configuration config) {
		this(testcaseFolder, config.traceLevel, config.traceMaxSize, config.inspectionsIds);
	}

	/**
	 * Example: level L, maxSize 500 and ids [a, b] append <traceLevel>L</traceLevel>,
	 * <maxSize>500</maxSize> and an InspectionList with two Activity elements; a null or empty
	 * collection appends no InspectionList. traceLevel must not be null since toString is called
	 * on it.
	 */
	public SetConfigurationRequest(final AbstractAsyncTestcaseFolder testcaseFolder, final TraceSettings.TraceLevel traceLevel, int maxSize, Collection<String> inspectionIds) {
		super(ACTION, testcaseFolder.getClassifier(), testcaseFolder.getCredentials());
		Element traceLevelElem = getRequest().createElement("traceLevel");
		traceLevelElem.appendChild(getRequest().createTextNode(traceLevel.toString()));
		getRequest().getDocumentElement().appendChild(traceLevelElem);
		Element maxSizeElem = getRequest().createElement("maxSize");
		maxSizeElem.appendChild(getRequest().createTextNode(String.valueOf(maxSize)));
		getRequest().getDocumentElement().appendChild(maxSizeElem);
		if (inspectionIds != null && !inspectionIds.isEmpty()) {
			Element inspList = getRequest().createElement("InspectionList");
			for (String id : inspectionIds) {
				Element overriddenInspection = getRequest().createElement("Activity");
				overriddenInspection.setTextContent(id);
				inspList.appendChild(overriddenInspection);
			}
			getRequest().getDocumentElement().appendChild(inspList);
		}
		this.testcaseFolder = testcaseFolder;
		this.traceLevel = traceLevel;
		this.traceMaxSize = maxSize;
		// The collection is stored by reference, so later changes by the caller show through
		// getInspectionIds but not in the already built request.
		this.inspectionIds = inspectionIds;
	}

	public String getLocation() {
		return testcaseFolder.getLocation();
	}

	@Override
	public AbstractAsyncTestcaseFolder getSource() {
		return testcaseFolder;
	}

	public int getTraceMaxSize() {
		return this.traceMaxSize;
	}

	public TraceSettings.TraceLevel getTraceLevel() {
		return this.traceLevel;
	}
	
	public Collection<String> getInspectionIds() {
		return inspectionIds;
	}
}
