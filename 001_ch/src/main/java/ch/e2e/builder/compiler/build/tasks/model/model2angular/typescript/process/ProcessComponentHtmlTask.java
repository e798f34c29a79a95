/*
 * Plans the XSLT step that renders a process component's HTML from the process overview form.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.process;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class ProcessComponentHtmlTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("process.component.html.xml");
	}

	public ProcessComponentHtmlTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.htmlComponent.process";
	}
	
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<String>();
		// The process name is the third folder above the destination file, so
		// ".../claims/a/b/process.component.html.xml" gives "claims". A path with fewer folders
		// has a null ancestor, and the chain throws.
		result.add(
				Files.form__PROCESS_Overview_form_xml(
						getDestinationFile().getParentFile().getParentFile().getParentFile().getName()
						)
				);
		return result;
	}

}
