/*
 * Holds the folder locations that a UML compile uses, each stored under a string key and resolved
 * against a project folder. Setters store a path relative to the project folder when it lies
 * inside it, and otherwise keep the absolute path. Getters rebuild a full path from the stored
 * entry, or use the key itself as a subfolder name when nothing was set.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UmlDocumentCompilerSettings {

	public UmlDocumentCompilerSettings(File projectFolder){
		this.projectFolder = projectFolder;
	}

	private File projectFolder = new File(".");

	public File getProjectFolder(){
		return projectFolder;
	}

	private Map<String, File> files = new HashMap<String, File>();

	private void setFile(String key, File file){
		// A relative input is stored as given and is later read as relative to the project folder.
		if(!file.isAbsolute()){
			files.put(key, file);
		}else{
			String relativePath = FileUtilities.getRelativePath(file, projectFolder);
			File relativeFile = new File(relativePath);
			// A path that climbs out with "../", or cannot be made relative, lies outside the
			// project, so the absolute file is kept.
			if(relativePath.startsWith("../") || relativeFile.isAbsolute()){
				files.put(key, file);
			}else{
				files.put(key, relativeFile);
			}
		}
	}

	private File getFile(String key){
		File file = files.get(key);
		if(file == null){
			// An unset key falls back to a subfolder of the same name: with nothing set,
			// getLibraryFolder yields projectFolder/libs.
			return new File(projectFolder, key);
		}else if(file.isAbsolute()){
			return file;
		}else{
			return new File(projectFolder, file.getPath());
		}
	}

	public File getUmlSourceFolder(){
		return getFile("uml");
	}

	public void setUmlSourceFolder(File file){
		setFile("uml", file);
	}

	public File getWorkFolder(){
		return getFile(CompilerConstants.WORK_FOLDER);
	}

	public void setWorkFolder(File file){
		setFile(CompilerConstants.WORK_FOLDER, file);
	}

	public File getRepositoryFolder(){
		return getFile("repository");
	}

	public void setRepositoryFolder(File file){
		setFile("repository", file);
	}

	public File getResourceFolder(){
		return getFile("resources");
	}

	public void setResourceFolder(File file){
		setFile("resources", file);
	}

	public File getJarFolder(){
		return getFile("jarfiles");
	}

	public void setJarFolder(File file){
		setFile("jarfiles", file);
	}

	public File getLibraryFolder(){
		return getFile("libs");
	}

	public void setLibraryFolder(File file){
		setFile("libs", file);
	}

	public File getBinaryFolder(){
		return getFile(".$bin");
	}

	public void setBinaryFolder(File file){
		setFile(".$bin", file);
	}

	public File getXSLTFolder(){
		return getFile("xslt/");
	}

	public void setXSLTFolder(File file){
		setFile("xslt/", file);
	}

}
