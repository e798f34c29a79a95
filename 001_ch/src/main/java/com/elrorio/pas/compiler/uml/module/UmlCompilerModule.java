/*
 * Plugs the three UML compile tasks into the build: repository, library repository and XMI-to-tab.
 * It hands the source manager factory one task factory per task class, and each factory is built
 * from its task class and the same number, 2.
 */
package com.elrorio.pas.compiler.uml.module;

import ch.e2e.builder.compiler.build.tasks.source.SimpleTaskFactory;

import com.elrorio.pas.compiler.core.CompilerModule;
import com.elrorio.pas.compiler.uml.module.tasks.UmlLibraryRepositoryTask;
import com.elrorio.pas.compiler.uml.module.tasks.UmlRepositoryTask;
import com.elrorio.pas.compiler.uml.module.tasks.UmlXmiToTabTask;
import com.elrorio.pas.module.RegisterContext;

/**
 * Registers the UML compile tasks.
 */
public class UmlCompilerModule extends CompilerModule {

	@Override
	public void register(RegisterContext registerContext) throws Exception {
		sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(UmlRepositoryTask.class,Double.valueOf(2)));
		sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(UmlLibraryRepositoryTask.class,Double.valueOf(2)));
		sourceManagerFactory.addTaskFactory(new SimpleTaskFactory(UmlXmiToTabTask.class,Double.valueOf(2)));
	}
}
