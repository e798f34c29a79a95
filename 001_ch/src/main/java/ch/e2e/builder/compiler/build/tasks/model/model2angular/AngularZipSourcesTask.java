package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Builds a zip file containing all sources of a generated project.
 */
public class AngularZipSourcesTask extends AngularZipTask {
	public static Boolean select(String id) {
		return id.equals("angular.zip") || id.equals("angular-lib.zip");
	}

	/**
	 * We filter out temp and derived files. We do this simple by file endings.
	 * {@link #doFilter(Path)}
	 */
	private static final String[] EXTENSIONS_TO_FILTER_OUT = {
		".hash", ".errors", ".sources", ".npm", ".file.list", ".clean", ".ts.xml", ".html.xml", ".json.xml", ".log.txt",
	};

	public AngularZipSourcesTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected boolean doFilter(final Path path) {
		final Path basePath = this.getInputFolderPaths()[0];

		return super.doFilter(path)
				&& !path.startsWith(basePath.resolve("node_modules"))
				&& !path.startsWith(basePath.resolve(".angular"))
				&& !path.startsWith(basePath.resolve("dist"))
				&& Stream.of(EXTENSIONS_TO_FILTER_OUT).noneMatch(path.getFileName().toString()::endsWith);
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = super.getSourceSet();
		result.add(getDestinationFilePathWithoutExtension() + ".file.list");
		return result;
	}
}
