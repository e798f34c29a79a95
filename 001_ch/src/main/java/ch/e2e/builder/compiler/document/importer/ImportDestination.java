package ch.e2e.builder.compiler.document.importer;

import java.io.File;

/**
 * Where an importer writes its result: a folder and the name of the import file.
 */
public class ImportDestination {

	private final File destination;
	private final String filename;

	public ImportDestination(File destination, String filename) {
		this.destination = destination;
		this.filename = filename;
	}

	public File getDestination() {
		return destination;
	}

	public String getFilename() {
		return filename;
	}
}
