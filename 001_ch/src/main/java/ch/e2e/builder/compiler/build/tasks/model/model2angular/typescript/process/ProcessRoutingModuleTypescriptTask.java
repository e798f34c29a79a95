/*
 * Plans the XSLT step for a per-process Angular routing module, fed with the project file and the
 * BPMN XML of that one process.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.process;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ProcessRoutingModuleTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("process.routing.module.ts.xml");
	}

	public ProcessRoutingModuleTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.module.routing.process";
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result=new HashSet<String>();
		result.add("project.xml");
		// The process name is the destination file's immediate folder, so
		// ".../claims/process.routing.module.ts.xml" reads the BPMN of "claims".
		result.add(
				Files.bpmn__PROCESS_bpmn_xml(
						getDestinationFile()
						.getParentFile().getName()
						)
				);
		return result;
	}


}
