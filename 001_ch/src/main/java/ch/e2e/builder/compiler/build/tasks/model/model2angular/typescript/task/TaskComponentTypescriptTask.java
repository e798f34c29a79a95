/*
 * Plans the XSLT step for a user task's Angular component. It finds the process from the task id
 * and the task from the destination folder, then feeds the transformer the project file and both
 * BPMN parts for that task.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.task;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.FileUtilities;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class TaskComponentTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("task.component.ts.xml");
	}

	public TaskComponentTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".component.ts.xml";
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.component.task";
	}
	
	String getBpmnName() {
		return FileUtilities.getParentFileNameAfter(getId(),"process");
	}

	String getTaskName() {
		// The task name is the destination file's parent folder, so each task gets its own folder.
		return getDestinationFile().getParentFile().getName();
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result=new HashSet<String>();
		result.add("project.xml");
		result.add(Files.bpmn_PROCESS__TASK_userTask_bpmnPart_xml(getBpmnName(), getTaskName()));
		result.add(Files.bpmn_PROCESS__TASK_boundaryEvent_bpmnPart_xml(getBpmnName(), getTaskName()));
		return result;
	}

}
