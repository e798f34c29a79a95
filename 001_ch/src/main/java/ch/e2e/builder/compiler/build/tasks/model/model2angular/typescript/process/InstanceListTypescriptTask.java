/*
 * Plans the XSLT step for a process's instance list component, whose single input is that
 * process's overview form.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.process;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.FileUtilities;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashSet;
import java.util.Set;

public class InstanceListTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("instanceList.ts.xml");
	}

	public InstanceListTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.instanceList";
	}
	
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<String>();
		// The process comes from this task's own id, so each generated instance list reads only
		// its own process's overview form.
		result.add(
				Files.form__PROCESS_Overview_form_xml(getBpmnName())
				);
		return result;
	}
	/**
	 * Derived from the id alone, not from the destination file.
	 */
	String getBpmnName() {
		return FileUtilities.getParentFileNameAfter(getId(),"process", 2);
	}

}
