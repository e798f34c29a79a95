/*
 * Factory that takes each module the base factory loads from a file and stamps a fixed extender
 * name and version on it.
 */
package ch.e2e.builder.compiler.uml;

import java.io.File;

public class DefaultModuleFactory extends ModuleFactory {

	protected DefaultModuleFactory(Helpers helpers) {
		super(helpers);
	}

	@Override
	public Module createModule(Object moduleDescriptor) {
		return null;
	}

	@Override
	public Module getModule(File file, String moduleId) {
		// The base class resolves the module first, and the extender fields are then set on that
		// returned instance.
		Module module = super.getModule(file, moduleId);
		module.setExtender("MagicDraw UML");
		module.setExtenderVersion("18.0");
		return module;
	}

}
