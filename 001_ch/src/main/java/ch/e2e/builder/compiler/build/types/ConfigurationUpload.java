/*
 * Offers a repository file for upload under the name "input_repository" given to Upload, with the
 * file's own name as the filename.
 */
package ch.e2e.builder.compiler.build.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class ConfigurationUpload extends Upload {

	private File repository;

	public ConfigurationUpload(File repository) {
		super("input_repository");
		this.repository = repository;
	}

	/**
	 * Returns null when the file is missing or can't be opened; the caller owns the returned
	 * stream and must close it.
	 */
	public InputStream getInputStream() {
		InputStream input = null;
		if (repository.exists()) {
			try {
				input = new FileInputStream(repository);
			} catch (FileNotFoundException e) {
			}
		}
		return input;
	}

	public String getFilename() {
		return repository.getName();
	}

}
