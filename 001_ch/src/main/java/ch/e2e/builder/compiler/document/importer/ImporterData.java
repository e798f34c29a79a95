package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.uml.Helpers;

import java.io.File;
import java.util.Map;

/**
 * This class holds the importer data which is base for an import.
 */
public class ImporterData {
	private Map<String, Object> sources;
	private File destination;
	private String filename;
	private Helpers helpers;
	
	/**
	 * Creates a new importer data.
	 * @param sources a <code>Map</code> of <code>Object</code>
	 * @param destination a reference to a <code>ImportDestination</code> instance
	 * @param helpers the helpers
	 */
	public ImporterData(Map<String, Object> sources, ImportDestination destination, Helpers helpers) {
		this.helpers = helpers;
		this.sources = sources;
		if (destination != null) {
			this.setDestination(destination);
		}
	}
	
	public Helpers getHelpers() {
		return this.helpers;
	}
	
	/**
	 * Assigns the destination of an import.
	 * @param destination a reference to a <code>ImportDestination</code> instance
	 */
	public void setDestination(ImportDestination destination) {
		this.destination = destination.getDestination();
		this.filename = destination.getFilename();
	}
	
	/**
	 * Returns the destination of an import
	 * @return a <code>File</code> containing a reference to the desired destination of an import operation
	 */
	public File getDestination() {
		return this.destination;
	}
	
	/**
	 * Returns the named sources.
	 * @return a <code>Map</code> of <code>Object</code>
	 */
	public Map<String, Object> getSources() {
		return this.sources;
	}
	
	/**
	 * Adds a new source.
	 * @param key the identifier of the source
	 * @param source an <code>Object</code> reference to the desired source
	 */
	public void addSource(String key, Object source) {
		this.sources.put(key, source);
	}
	/**
	 * Obtains a specific source by name.
	 * @param key the identifier of the requested source
	 * @return the desired source <code>Object</code>
	 */
	public Object getSource(String key) {
		return this.sources.get(key);
	}
	
	/**
	 * Returns the name of the filename as used on the filesystem.
	 * @return A <code>String</code> that represents the filename.
	 */
	public String getFilename() {
		return this.filename;
	}
}
