/*
 * Selects only the id "angular/tsconfig.json.xml" and runs the tsconfig transform on two inputs:
 * the angular template tsconfig.base.json and project.xml. Unlike the other tasks here, it builds
 * a fresh source set instead of extending the parent's set.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates the {@code angular/.../tsconfig.json} file.
 *
 */
public class RootTsconfigJsonTask extends XSLTTask {
	public static Boolean select(String id) {
		return id.equals("angular/tsconfig.json.xml");
	}

	public RootTsconfigJsonTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.json.tsconfig";
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = new HashSet<>();

		result.add(AngularHelper.SOURCE_TEMPLATE_ANGULAR + "tsconfig.base.json");
		result.add("project.xml");

		return result;
	}
}
