/*
 * Unpacks a library .library.xlib archive, which sits beside the destination, and records the
 * result as a .library.zip.file.list. It redirects two kinds of entries: .lrep files go to the
 * library's lrep path, and .tgz files go to both Angular workspaces. Every other entry is placed
 * by the parent unzip logic.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.UnzipTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;

public class UnzipLibraryTask extends UnzipTask {
	public static Boolean select(final String id) {
		return id.endsWith(".library.zip.file.list");
	}

	public UnzipLibraryTask(final SourceManager sourceManager, final String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> set = new HashSet<>();
		set.add(this.getSourceId());
		return set;
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".library.zip.file.list";
	}

	@Override
	protected String getSourceId() {
		return getDestinationFilePathWithoutExtension() + ".library.xlib";
	}

	@Override
	protected String[] getEntryTargetPath(final ZipEntry zipEntry) {
		if (zipEntry.getName().endsWith(".lrep")) {
			return new String[] { Files.libs__LIBRARY_lrep(this.getDestinationFileNameWithoutExtension()) };
		} else if (zipEntry.getName().endsWith(".tgz")) {
			// A .tgz entry gets two targets, so one package is available to both the angular and
			// the angular-lib workspaces.
			return new String[] { resolveEntryPath("angular/libraries/", zipEntry.getName()),
					resolveEntryPath("angular-lib/libraries/", zipEntry.getName()) };
		}
		return super.getEntryTargetPath(zipEntry);
	}

	/**
	 * The check normalizes the path. Base angular/libraries with entry ../x.tgz gives
	 * angular/x.tgz, which does not start with the base, so it throws. Path.startsWith compares
	 * whole name elements, not characters.
	 */
	private static String resolveEntryPath(final String baseFolder, final String entryName) {
		final Path base = Paths.get(baseFolder).normalize();
		final Path target = base.resolve(entryName).normalize();
		if (!target.startsWith(base)) {
			throw new IllegalArgumentException("Zip entry is outside of the target folder: " + entryName);
		}
		// The returned string joins the folder and the raw entry name, not the normalized path.
		return baseFolder + entryName;
	}
}
