package ch.e2e.builder.traceviewer.testcase.response;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Unique Id service to be used by the TraceViewer to create Unique Ids for Testcases.
 * 
 */
public class TestcaseUniqueIdService {
	private static final HashMap<String, TestcaseUniqueIdService> services = new HashMap<String, TestcaseUniqueIdService>();
	/**
	 * Get a TestcaseUniqueIdService for a specific project.
	 * 
	 * @param projectName	name of the project using the service
	 * @return	the service for the project. If no given service exists an new one will be created
	 */
	public static TestcaseUniqueIdService getService(String projectName) {
		TestcaseUniqueIdService service = services.get(projectName);
		if (service == null) {
			synchronized (services) {
				service = services.get(projectName);
				if (service == null) {
					service = new TestcaseUniqueIdService();
					services.put(projectName, service);
				}
			}
		}
		return service;
	}
	/** Memory that holds a set of already loaded Unique IDs */
	private HashMap<String, String> uniqueIds = new HashMap<String, String>();
	/**
	 * Private Constructor to prevent direct instantiation.
	 *
	 */
	private TestcaseUniqueIdService() {
		// Do nothing
	}
	/**
	 * Create an Id that is guaranteed to be unique if it is stored if the id file.
	 * 
	 * @param originalString	original string to be made unique if it is not unique
	 * @param uniqueIds	set of unique ids to check on. This instance will be updated to reflect the new created id. 
	 * @return the given string if it is already unique or the original string with _ number postfixes to make it unique.
	 */
	public String createUniqueId(String originalString, Map<String, String> uniqueIds) {
		String uniqueId = UniqueIdService.createUniqueId(originalString, uniqueIds);
		// return the created unique name
		return uniqueId;
	}
	/**
	 * Load the ids of the given file. This method also puts the information loaded into it's local cache.
	 * 
	 * @param idFile	file to load the ids from.
	 * @return a map with ids loaded from the given file
	 */
	public Map<String, String> loadUniqueIds(File idFile) throws WrongIDFileVersionException {
		Map<String, String> uniqueIds = UniqueIdService.loadUniqueIds(idFile);
		// we add the ids to our local cache
		this.uniqueIds.putAll(uniqueIds);
		return uniqueIds;
	}
	/**
	 * Save the unique ids to the given file.
	 * 
	 * @param uniqueIds	unique ids to save to a file
	 * @param idFile	file to save the unique ids to
	 */
	public void saveIds(Map<String, String> uniqueIds, File idFile) {
		UniqueIdService.saveIds(uniqueIds, idFile);
	}
}
