/*
 * Plans the XSLT step for the top-level Angular routing module. It feeds the transformer the
 * project file and the XML form of every BPMN process among the project's sources.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.main;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public class MainRoutingModuleTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("app.routing.module.ts.xml");
	}

	public MainRoutingModuleTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.module.routing.app";
	}
	
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result=new HashSet<String>();
		result.add("project.xml");
		try {
			Path projectPath = getSourceManager().getProjectFolder().toPath();
			// Each match is made project-relative with "/" separators and ".json" swapped for
			// ".xml", so "p/claims.bpmn.json" becomes "p/claims.bpmn.xml". An IOException leaves
			// only what was added before it.
			sourceManager.getSourceFilesStream().filter(path -> path.toString().endsWith(".bpmn.json")).forEach(path -> {
				String s = projectPath.relativize(path).toString().replace(System.getProperty("file.separator"), "/");
				result.add(s.replace(".json", ".xml"));
			});
		} catch (IOException e) {
			// do nothing
		}
		return result;
	}

}
