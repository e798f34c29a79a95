/*
 * Common base for XSLT scripts and archives, holding a name, an optional file and a deploy flag
 * that defaults to true.
 */
package ch.e2e.builder.compiler.document.importer.xslt;

import java.io.File;

public class XSLTScriptObject {
	
	private File scriptFile;
	private String name;
	private boolean deploy = true;
	
	public XSLTScriptObject(File scriptFile) {
		this.scriptFile = scriptFile;
		name = scriptFile.getName();
	}


	/**
	 * No script file is set here, so getScriptFile returns null for objects built this way.
	 */
	public XSLTScriptObject(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	public String getShortName(){
		String name = this.name;
		// Drops only the last extension and then turns the remaining dots into underscores, so
		// my.trans.xsl becomes my_trans. A name with no dot is returned unchanged.
		int index = name.lastIndexOf('.');
		if(index != -1)
			name = name.substring(0, index);
		name = name.replace('.', '_');

		return name;
	}
	
	public File getScriptFile() {
		return scriptFile;
	}
	
	public String toString() { 
		return getName(); 
	}

	public boolean isDeploy() {
		return deploy;
	}

	public void setDeploy(boolean deploy) {
		this.deploy = deploy;
	}
	
}
