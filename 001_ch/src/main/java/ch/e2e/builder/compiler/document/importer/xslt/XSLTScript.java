/*
 * A single XSLT script, known either by its file or only by a name, as used for entries added to
 * an archive.
 */
package ch.e2e.builder.compiler.document.importer.xslt;

import java.io.File;

public class XSLTScript extends XSLTScriptObject {

	public XSLTScript(File scriptFile) {
		super(scriptFile);
	}
	
	public XSLTScript(String name) {
		super(name);
	}

}
