/*
 * Produces a library's .library.classes.xml with the inherited library class usages logic. Only
 * the output extension and the transformer id model.library2class differ from the parent.
 */
package ch.e2e.builder.compiler.build.tasks.model.library2class;

import ch.e2e.builder.compiler.build.tasks.model.usage.LibraryClassUsagesTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

public class Library2ClassesXmlTask extends LibraryClassUsagesTask {
	public static Boolean select(final String id) {
		return id.endsWith(".library.classes.xml");
	}

	public Library2ClassesXmlTask(final SourceManager sourceManager, final String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".library.classes.xml";
	}

	@Override
	protected String getTransformerId() {
		return "model.library2class";
	}
}
