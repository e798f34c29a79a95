/*
 * Merges tabfiles for every deployment of every compilable object into one container per
 * deployment, and writes the result out. For each deployment it loads the configuration element,
 * adds the object's libraries, records the current module, then parses each source tabfile and
 * appends its tables. The merged files are printed only when the container's library version check
 * passes. Errors collected by the container are always copied to the task's error handler, even
 * when a deployment fails. isUpToDate applies the same Library versus non-Library choice of
 * TabfileMerge as the build does.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.ModulesTabfile;
import ch.e2e.builder.compiler.build.types.TabfileMerge;
import ch.e2e.builder.compiler.build.types.TabfileMergeContainer;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.Library;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.builder.compiler.error.DefaultCompilerError;
import ch.e2e.dom.DomUtilities;
import ch.e2e.logging.PerformanceLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Merge tabfiles for all deployments
 * 
 */
public class TabfileMergeTask extends CompileConfigurationTask implements Logging {

	private static final String COMPILER_ID = "tabfile.merge";

	public TabfileMergeTask() {
		super();
	}

	/**
	 * The flag passed to TabfileMerge is true only for Library sources. isUpToDate relies on this
	 * same helper, so the build and the up-to-date check see the same configuration.
	 */
	private TabfileMerge getTabfileMerge(CompilableObject src) {
		if (src instanceof Library) {
			return new TabfileMerge(getUmlDocument(), true);
		}
		else {
			return new TabfileMerge(getUmlDocument(), false);
		}
	}

	@Override
	public void executeTask(int dependencyLevel) throws BuildException {
		// The descriptor folder sits under the UML document's working folder and is handed to
		// getConfigurationElement for every deployment.
		File descriptorFolder = new File(getUmlDocument().getDocumentWorkingFolder(), "descriptor");
		
		for (CompilableObject src : getCompilableObjects()) {
			TabfileMerge tabfileMerge = getTabfileMerge(src);
			 
			for (Deployment deployment : src.getDeployments()) {
				
				// Each deployment name gets its own container, so tables from different
				// deployments never mix.
				TabfileMergeContainer mergedTabfiles = tabfileMerge.getTargetFile(deployment.getName());
				
				try {
					Element configurationElement = getConfigurationElement(deployment, src.getName(), descriptorFolder);
					// Libraries are merged before any tables are appended, so the container
					// already knows them when the tables arrive.
					mergeLibraries(src, mergedTabfiles, configurationElement);

					// Write the current Module to the tabfile
					ModulesTabfile modules = (ModulesTabfile) mergedTabfiles.getTabfile("modules", "modules", "modules");
					// Objects that are neither Composite nor Library leave the current module
					// unset, although the modules tabfile is still fetched and cast.
					if (src instanceof Composite) {
						modules.setCurrentModule(src.getName(), src.getUmlDocument().getOriginalFile().getName(), ((Composite) src).getComponentVersion());
					}
					else if (src instanceof Library) {
						modules.setCurrentModule(src.getName(), src.getUmlDocument().getOriginalFile().getName(), ((Library) src).getComponentVersion());
					}
					
					ArrayList<File> tabfileContainerList = tabfileMerge.getAllSrcFiles();
					for (File tabfileContainer : tabfileContainerList) {
						// A null or missing source file is reported as an error and skipped, and
						// the remaining files are still merged. A parse failure stops the whole
						// task with a BuildException.
						if (tabfileContainer != null && tabfileContainer.exists()) {
							try {
								merge(tabfileContainer, mergedTabfiles, configurationElement, src);
							}
							catch (Exception e) {
								e.printStackTrace();
								throw new BuildException("Exception merging tabfiles from " + tabfileContainer + ".", e);
							}
						}
						else {
							getErrorHandler().error(new DefaultCompilerError("Could not find tabfiles '" + (tabfileContainer == null ? "unknown file" : tabfileContainer.getAbsolutePath()) + "' for deployment '" + deployment.getName() + "'", new HashMap<>()));
						}
					}
					// do not write the tabfiles if the libraryVersions do not match
					if (mergedTabfiles.checkLibraryVersions()) {
						// printTabfiles is told whether the source is a Composite; for a Library
						// it gets false.
						mergedTabfiles.printTabfiles(src instanceof Composite);
					}
				}
				catch (Exception e) {
					e.printStackTrace();
					throw new BuildException("Exception merging tabfiles from " + deployment.getName() + ".", e);
				}
				finally {
					// This runs in finally, so the container's errors are forwarded whether the
					// deployment succeeded or threw.
					mergedTabfiles.getErrorHandler().addTo(getErrorHandler());
				}
			}
		}
	}

	
	/**
	 * Merge the libraries used by the compilable object into the merged tabfiles.
	 * Libraries only record the library versions, other objects append the libraries.
	 */
	protected void mergeLibraries(
			CompilableObject src,
			TabfileMergeContainer mergedTabfiles,
			Element configurationElement) {
		
		// With no libraries this does nothing, and the container keeps no library entries for this
		// object.
		for (LibraryService library : src.getLibraries()) {
			if(src instanceof Library) {
				mergedTabfiles.appendLibraryVersion(library, configurationElement, src);
			}
			else {
				mergedTabfiles.appendLibrary(library, configurationElement, src);
			}
		}
	}

	private void merge(File tabfileContainer, TabfileMergeContainer mergedTabfiles, Element configurationElement, CompilableObject src)
			throws IOException, ParserConfigurationException, SAXException {
		// The timing covers both parsing this one file and appending its tables to the container.
		long startTime = PerformanceLogger.start(getCompilerId(), getUmlDocument().toString());
		Document tables = DomUtilities.parse(tabfileContainer, false, false);
		mergedTabfiles.appendTables(tables, configurationElement, src);

		PerformanceLogger.stop(getCompilerId(), getUmlDocument().toString(), startTime);
	}

	@Override
	protected String getCompilerId() {
		return COMPILER_ID;
	}

	@Override
	public boolean isUpToDate() {
		for (CompilableObject src : getCompilableObjects()) {
			// Returns false at the first out-of-date object; with no compilable objects the task
			// counts as up to date.
			if (!getTabfileMerge(src).isUpToDate(src))
				return false;
		}
		return true;
	}
}
