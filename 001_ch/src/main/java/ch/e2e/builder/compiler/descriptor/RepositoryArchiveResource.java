/*
 * Reads archive settings from an XML element and, when applied, streams files from a zip template
 * to a consumer under an extract folder, returning the target paths. Unless onlyExtract is set,
 * the parent's targets come first; then either every file entry or only the configured resources'
 * entries are handed over.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.w3c.dom.Element;

public class RepositoryArchiveResource extends RepositoryResource {
	
	private boolean extractAll;
	private boolean onlyExtract;
	private boolean flatten;
	private String extractFolder;
	
	/**
	 * Creates a new instance of RepositoryArchiveResource
	 * @param xmlElement XML configuration.
	 * @param parent parent node.
	 */
	public RepositoryArchiveResource(Element xmlElement, DescriptorElement parent) {
		super(xmlElement, parent);
		// Defaults to "resources/"; the setter on the next line then normalizes the value.
		extractFolder = (xmlElement.hasAttribute("extractFolder")) ? xmlElement.getAttribute("extractFolder") : "resources/";
		setExtractFolder(extractFolder);
		extractAll = DomUtilities.getBoolean(xmlElement, "extractAll", false);
		onlyExtract = DomUtilities.getBoolean(xmlElement, "onlyExtract", false);
		flatten = DomUtilities.getBoolean(xmlElement, "flatten", false);
		readResources(xmlElement, "Resource");
	}
	
	
	/**
	 * Apply resource to target files.
	 * @param handler error handler.
	 * @return The set of target files.
	 * @throws IOException IO error.
	 */
	@Override
	public Set<String> applyToTargetFiles(Consumer<Map.Entry<String, InputStream>> consumer, AbstractErrorHandler handler) throws IOException {
		Set<String> targetFiles = new HashSet();

		// With onlyExtract, the parent's handling is skipped, and all entries are extracted
		// whatever extractAll says.
		if (!onlyExtract) {
			targetFiles = super.applyToTargetFiles(consumer, handler);
		}
		
		try (ZipFile source = new ZipFile(getTemplateFile())) {
			if (extractAll || onlyExtract) {
				Enumeration<? extends ZipEntry> entries = source.entries(); 
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (!entry.isDirectory()) {
						String name = entry.getName();
						if (flatten) {
							// Flattening keeps only the last path component, so "docs/img/a.png"
							// becomes "a.png" and entries that share a file name map to one
							// target.
							name = new File(entry.getName()).getName();
						}
						// An entry that would climb above the extract folder aborts the whole
						// call, after earlier entries were already consumed.
						if (!isInsideExtractFolder(name)) {
							throw new IOException("Zip entry outside of extract folder: " + entry.getName());
						}
						// Each stream is closed right after accept, so the consumer must read it
						// fully inside the call.
						try (InputStream inputStream = source.getInputStream(entry)) {
							consumer.accept(new AbstractMap.SimpleEntry<>(extractFolder + name, inputStream));
							targetFiles.add(extractFolder + name);
						}
					}
				}
			}
			else {
				// Only entries named by the configured resources are copied, each keeping its full
				// entry path.
				for (RepositoryResource resource : getResources()) {
					ZipEntry entry = source.getEntry(resource.getName());
					try (InputStream inputStream = source.getInputStream(entry)) {
						consumer.accept(new AbstractMap.SimpleEntry<>(extractFolder + resource.getName(), inputStream));
						targetFiles.add(extractFolder + resource.getName());
					}
				}
			}
        }	
		return targetFiles;
	}
	
	public String getExtractFolder() {
        return extractFolder;
    }

	protected void setExtractFolder(String extractFolder) {
		// Turns "out\lib" into "out/lib/", so target paths can be built by plain concatenation.
		extractFolder = extractFolder.replace('\\', '/');
		if (!extractFolder.endsWith("/")) {
			extractFolder += '/';
		}
		this.extractFolder = extractFolder;
	}

	/**
	 * Counts depth per segment, skipping empty and "." parts; "a/../../x" goes 1, 0, -1 and fails,
	 * while "a/./b/../c" passes.
	 */
	private static boolean isInsideExtractFolder(String entryName) {
		String normalized = entryName.replace('\\', '/');
		if (normalized.startsWith("/") || new File(normalized).isAbsolute()) {
			return false;
		}
		int depth = 0;
		for (String part : normalized.split("/")) {
			if (part.equals("..")) {
				if (--depth < 0) {
					return false;
				}
			}
			else if (!part.isEmpty() && !part.equals(".")) {
				depth++;
			}
		}
		return true;
	}
	
}
