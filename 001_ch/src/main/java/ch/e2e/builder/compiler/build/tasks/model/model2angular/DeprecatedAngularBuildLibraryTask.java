/*
 * Selects ids ending in "-library.build.npm" and declares the inputs of a generated Angular
 * library build. These are fixed library files named after the angular project name, plus one
 * interface file for each *.library.json and *.class.json file found in the project. The dist
 * folder is derived from that same project name.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.constants.Folders;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Set;

import javax.ws.rs.client.Client;

/**
 * Builds a generated Angular library project for angular-dev.
 */
@Deprecated
public class DeprecatedAngularBuildLibraryTask extends AngularBuildTask {
	public static Boolean select(String id) {
		return id.endsWith("-library.build.npm");
	}

	public DeprecatedAngularBuildLibraryTask(SourceManager sourceManager, String id, Client restClient) {
		super(sourceManager, id, restClient);
	}

	@Override
	protected String getDistFolder() {
		return Folders.angular_dist_PROJECT(this.getAngularProjectName());
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = super.getSourceSet();

		final String libraryProjectName = this.getAngularProjectName();

		result.add(Files.angular_projects_PROJECT__ngPackage_json(libraryProjectName));
		result.add(Files.angular_projects_PROJECT__package_json(libraryProjectName));
		result.add(Files.angular_projects_PROJECT__tsconfig_lib_json(libraryProjectName));
		result.add(Files.angular_projects_PROJECT_src__publicApi_ts(libraryProjectName));
		// The library name is passed twice, as both the project folder and the service or module
		// file name.
		result.add(Files.angular_projects_PROJECT_src_lib__SERVICE_service_ts(libraryProjectName, libraryProjectName));
		result.add(Files.angular_projects_PROJECT_src_lib__MODULE_module_ts(libraryProjectName, libraryProjectName));

		// add the generated interfaces of all libraries and classes of the project
		try {
			final Path projectPath = this.getSourceManager().getProjectFolder().toPath();
			// Paths are made relative to the project folder and use "/" separators, so the suffix
			// checks and replacements below behave the same on every platform.
			sourceManager.getSourceFilesStream()
					.map(path -> projectPath.relativize(path).toString()
							.replace(System.getProperty("file.separator"), "/"))
					.filter(path -> path.endsWith(".library.json") || path.endsWith(".class.json")).forEach(path -> {

						if (path.endsWith(".library.json")) {
							// Example: "libs/Foo.library.json" first becomes
							// "libs/Foo.library.interface.ts", and then each "libs" substring in
							// the path is replaced by the model libs folder of the library
							// project.
							result.add(path.replace(".library.json", ".library.interface.ts").replace("libs",
									Folders.angular_projects_PROJECT_src_lib_model_libs(libraryProjectName)));
						} else if (path.endsWith(".class.json")) {
							// Class files keep their relative path under the model folder, so
							// "a/B.class.json" becomes "<model folder>/a/B.interface.ts".
							result.add(Folders.angular_projects_PROJECT_src_lib_model(libraryProjectName) + "/"
									+ path.replace(".class.json", ".interface.ts"));
						}
					});

		} catch (final IOException ignored) {
		}

		// If listing the source files throws IOException, the set still holds the fixed library
		// files and the parent's sources.
		return result;
	}
}
