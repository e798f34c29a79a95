/*
 * Plans the XSLT step for the Angular security service, whose only inputs are the BPMN XML files
 * of the project's processes.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.main.services;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class SecurityServiceTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("security.service.ts.xml");
	}
	
	public SecurityServiceTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.service.security";
	}

	@Override
	protected Set<String> getSourceSet() {
		// Unlike the sibling tasks, this set does not include project.xml.
		Set<String> result=new HashSet<String>();
		try {
			// The process name is the file name minus ".bpmn.json", so "claims.bpmn.json" gives
			// "claims" whatever its folder. An IOException keeps only what was added before it.
			sourceManager.getSourceFilesStream()
				.map(path -> path.getFileName().toString())
				.filter(path -> path.endsWith(".bpmn.json"))
				.forEach(path -> result.add(Files.bpmn__PROCESS_bpmn_xml(path.replace(".bpmn.json", ""))));
		} catch (IOException e) {
			// do nothing
		}
		return result;
	}

}
