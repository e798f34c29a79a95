package ch.e2e.builder.compiler.build.tasks.model.model2xmi.bpmn;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModelResolveIdsTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;

/**
 * The Class BPMNXmiTransformationModelResolveIdsTask
 */
public abstract class BPMNXmiTransformationModelResolveIdsTask extends XmiTransformationModelResolveIdsTask {
    
    private String bpmnName;

	public BPMNXmiTransformationModelResolveIdsTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

    protected abstract String getDestinationFileFullExtension();

    protected String getBPMNName() {
        if (bpmnName == null) {
            String name = getDestinationFileName();
            bpmnName = name.substring(0, name.length() - getDestinationFileFullExtension().length());
        }
        return bpmnName;
    }

	/**
	 * Abstract source id.
	 *
	 * @return the string
	 */
	protected String getAbstractSourceId() {
		return Files.bpmn__PROCESS_bpmn_abstract_xmiTransformationModel_xml(getBPMNName());
	}

	/**
	 * Abstract destination.
	 *
	 * @return the file
	 */
	protected File getAbstractDestination() {
		return new File(getSourceManager().getWorkFolder(), Files.uml_imports__PROCESS_bpmn_import_xml(getBPMNName()));
	}

	/**
	 * Creates the abstract module id.
	 *
	 * @return the string
	 */
	protected String createAbstractModuleId() {
		return BPMNTaskHelper.createAbstractModuleId(getBPMNName());
	}

	/**
	 * Implementation source id.
	 *
	 * @return the string
	 */
	protected String getImplementationSourceId() {
		return Files.bpmn__PROCESS_bpmn_implementation_xmiTransformationModel_xml(getBPMNName());
	}

	/**
	 * Implementation destination.
	 *
	 * @return the file
	 */
	protected File getImplementationDestination() {
		return new File(getSourceManager().getWorkFolder(), Files.uml__PROCESS_bpmn_implementation_xml(getBPMNName()));
	}

	/**
	 * Creates the implementation module id.
	 *
	 * @return the string
	 */
	protected String createImplementationModuleId() {
		return BPMNTaskHelper.createImplementationModuleId(getBPMNName());
	}

}
