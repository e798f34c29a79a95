/*
 * Declares the inputs of the XSLT transform that produces "angular/package.json.xml". The inputs
 * are a base JSON template found from the destination path, project.xml, and one library
 * descriptor for each *.library.json file in the project. The output extension ".json.xml" and the
 * transformer id complete the settings that the parent task reads.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

/**
 * Creates the "angular/package.json.xml" file.
 *
 */
public class RootPackageJson extends AngularXsltTask {
	public static Boolean select(String id) {
		return id.equals("angular/package.json.xml");
	}

	public RootPackageJson(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".json.xml";
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.json.package.app";
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = super.getSourceSet();
		// The template path is the template resource base path, then the destination path without
		// its extension, then ".base.json".
		result.add(CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH
				+ getDestinationFilePathWithoutExtension() + ".base.json");
		result.add("project.xml");

		try {
			final Path projectPath = this.getSourceManager().getProjectFolder().toPath();
			sourceManager.getSourceFilesStream()
					.filter(p -> {
						// The relative path with "/" separators is used only for the suffix test,
						// and the descriptor name below comes from the bare file name.
						String s = projectPath.relativize(p).toString()
								.replace(System.getProperty("file.separator"), "/");
						return s.endsWith(".library.json");
					}).forEach(path -> {
						final String filename = path.getFileName().toString();
						// Example: "libs/Foo.library.json" has the file name "Foo.library.json",
						// so previousName is "Foo".
						String previousName = filename
								.substring(0, filename.length() - ".library.json".length());

						result.add(Files.libs_LIBRARY__library_descriptor_xml(previousName));
					});
		} catch (IOException ignored) {
		}

		// If listing the source files throws IOException, only the parent's sources, the template
		// and project.xml are declared.
		return result;
	}
}
