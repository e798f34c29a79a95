/*
 * Produces the .bpmn.service.xmiTransformationModel.xml file for a BPMN process by running the
 * XSLT transformer registered as model.xmi.service.bpmn. The inherited XSLT task calls select to
 * match a requested path and then reads the destination extension, the transformer id and the
 * source set. The sources are the process's two BPMN files plus project.xml.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The Class BPMNServiceXmiTransformationModelTask builds service Xmi Transformation Model in the xmi-document
 */
public class BPMNServiceXmiTransformationModelTask extends XSLTTask {

	/**
	 * The suffix must stay identical to the one returned by getDestinationFileExtension, or a
	 * matched path would not get the expected output name.
	 */
	public static Boolean select(String relativePath){
		return relativePath.endsWith(".bpmn.service.xmiTransformationModel.xml");
	}

	public BPMNServiceXmiTransformationModelTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".bpmn.service.xmiTransformationModel.xml";
	}

	@Override
	protected String getTransformerId() {
		return "model.xmi.service.bpmn";
	}

	@Override
	protected Set<String> getSourceSet() {
		// The destination name without its extension is used as the process name for both Files
		// path builders.
		String processName = getDestinationFileNameWithoutExtension();
		Set<String> sourceSet = new HashSet<>();
		sourceSet.add(Files.bpmn__PROCESS_bpmn_xml(processName));
		sourceSet.add(Files.bpmn__PROCESS_class_xml(processName));
		sourceSet.add("project.xml");
		return sourceSet;
	}

}
