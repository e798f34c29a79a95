/*
 * Splits one class file out of a library's combined classes document. It first finds the library
 * folder just below libs, then keeps the class element whose file-path equals this task's id.
 */
package ch.e2e.builder.compiler.build.tasks.model.library2class;

import ch.e2e.builder.compiler.build.tasks.SplitXmlDocumentUsingXpathTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class LibraryClasses2ClassXmlTask extends SplitXmlDocumentUsingXpathTask {
	public static Boolean select(final String id) {
		return id.endsWith(".class.xml") && id.startsWith("libs");
	}

	public LibraryClasses2ClassXmlTask(final SourceManager sourceManager, final String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".class.xml";
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = new HashSet<>();
		result.add(getSourcePath());
		return result;
	}

	@Override
	protected String getSourcePath() {
		File libraryFolder = getDestinationFile();
		// Walks upward until the parent folder is named libs. For libs/core/a/B.class.xml it stops
		// at core, which gives libs/core.library.classes.xml.
		while (Objects.nonNull(libraryFolder)) {
			final File tmp = libraryFolder.getParentFile();
			if (tmp.getName().equals("libs")) {
				break;
			}
			libraryFolder = tmp;
		}

		return "libs/" + libraryFolder.getName() + ".library.classes.xml";
	}

	@Override
	protected String getSplitXpathExpression() {
		// The id is placed as-is inside single quotes, so it must match the file-path attribute
		// exactly.
		return String.format("//xuml:result/xuml:class[@file-path='%s']", this.getId());
	}
}
