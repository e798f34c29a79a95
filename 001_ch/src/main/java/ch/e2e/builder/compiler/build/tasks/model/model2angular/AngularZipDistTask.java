/*
 * Produces the dist zip of the main angular project along one of three paths. If project.xml asks
 * for a generated app ("always", or "ifforms" with at least one *.form.json file under the project
 * folder), the zip comes from the dev build zip when the dev environment reported no error, or
 * else from the parent ZipTask packaging. Otherwise the template main zip is written. getSourceSet
 * makes the same decision, so the declared inputs match what executeTask reads.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.xuml.XumlProject;
import ch.e2e.builder.compiler.tools.CompilerConstants;

import com.elrorio.pas.compiler.dev.module.tasks.DevStartEnvironmentTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Builds the dist zip file of an angular project.
 *
 * <p>Depending on the {@code generateApplication} setting in the project.xml file, either a minimal or a full
 * angular-cli app will be created. In case of the minimal app, the created application is the same for all projects.
 */
public class AngularZipDistTask extends AngularZipTask {
	/**
	 * Passes "(.*)" in place of the project name to build a regular expression, so the dist zip id
	 * of any project matches. The id must be non-null.
	 */
	public static Boolean select(String id) {
		return id.matches(Files.angular_dist__PROJECT_zip(AngularHelper.getMainProjectName("(.*)")));
	}

	public AngularZipDistTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	/**
	 * The template is looked up under the template resource base path with a placeholder project
	 * name. When that source is not an InputStreamSource the method returns null, and the
	 * try-with-resources in executeTask then has nothing to close.
	 */
	protected InputStream getDummyMainZipInputStream() throws IOException {
		final Source dummySource = getSourceManager()
				.getSource(CompilerConstants.SOURCE_TEMPLATE_RESOURCE_BASE_PATH
						+ Files.angular_dist__PROJECT_main_zip("__PROJECT_NAME__"));
		if (dummySource instanceof InputStreamSource) {
			return ((InputStreamSource) dummySource).getInputStream();
		}
		return null;
	}

	/**
	 * Reads generateApplication case-insensitively. "always" gives true, "ifforms" gives true only
	 * when containsForms finds a form file, and any other value gives false. Because of
	 * short-circuiting, the folder is walked only for "ifforms", and an IOException from that walk
	 * counts as no forms.
	 */
	protected boolean isExplicitAngularApp() {
		final Path projectPath = this.getSourceManager().getProjectFolder().toPath();
		final XumlProject projectDocument = ((JsonDocumentSource) this.getSourceManager().getSource("project.xml"))
				.getJsonDocument(XumlProject.class);

		try {
			if (projectDocument.getApplication().getGenerateApplication().equalsIgnoreCase("always")
					|| (projectDocument.getApplication().getGenerateApplication().equalsIgnoreCase("ifforms")
					&& containsForms(projectPath))) {
				return true;
			} else {
				return false;
			}
		} catch (final IOException e) {
			return false;
		}
	}

	/**
	 * Files.walk descends the whole tree and keeps directory handles open, so the stream is closed
	 * by try-with-resources. anyMatch stops at the first path ending in ".form.json".
	 */
	private static boolean containsForms(final Path projectPath) throws IOException {
		try (Stream<Path> paths = java.nio.file.Files.walk(projectPath)) {
			return paths.anyMatch(p -> p.toString().endsWith(".form.json"));
		}
	}

	/**
	 * Exceptions from any branch, including I/O errors while reading the template stream, go to
	 * the error handler and are not rethrown.
	 */
	@Override
	protected void executeTask(final int dependencyLevel) throws BuildException {
		try {
			if (isExplicitAngularApp()) {
				if (isDevStackAvailable()) {
					writeToDestinationFile(new File("dev.angular.build.zip"));
				} else {
					super.executeTask(dependencyLevel);
				}
			} else {
				try (final InputStream input = this.getDummyMainZipInputStream()) {
					this.writeToDestinationFile(input);
				}
			}
		} catch (final Exception e) {
			this.getErrorHandler().error(e);
		}
	}

	/**
	 * Adds the input that executeTask will read: the dev build zip when the dev stack is
	 * available, or else the npm build output of the main angular project. The minimal-app case
	 * adds nothing to the parent set. project.xml must be readable, because isExplicitAngularApp
	 * parses it here.
	 */
	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = super.getSourceSet();

		if (isExplicitAngularApp()) {
			if (isDevStackAvailable()) {
				result.add("dev.angular.build.zip");
			} else {
				result.add(Files.angular_projects__PROJECT_build_npm(AngularHelper.getMainProjectName(getProjectName())));
			}
		}
		return result;
	}

	/**
	 * Returns true only when the "dev.start.environment" source casts to DevStartEnvironmentTask
	 * and its Result has a null error. Any exception, such as a failed cast or an unreadable
	 * document, gives false.
	 */
	private boolean isDevStackAvailable() {
		try {
			final DevStartEnvironmentTask task = (DevStartEnvironmentTask) sourceManager.getSource("dev.start.environment");
			final DevStartEnvironmentTask.Result result = task.getJsonDocument(DevStartEnvironmentTask.Result.class);

			return result.getError() == null;
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Keeps the parent's project.xml and adds "dev.start.environment", so isDevStackAvailable can
	 * read its result.
	 */
	@Override
	protected Set<String> getBeforeSourceSet() {
		final Set<String> result = super.getBeforeSourceSet();
		result.add("dev.start.environment");
		return result;
	}
}
