/*
 * XSLT archive that, on construction, opens the zip file and records every entry name, sorted, in
 * allScripts. The scripts list separately holds only the entries chosen through addScript, which
 * XSLTImportSource turns into model elements.
 */
package ch.e2e.builder.compiler.document.importer.xslt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XSLTScriptArchive extends XSLTScriptObject {

	private String[] allScripts;
	private ArrayList<XSLTScript> scripts = new ArrayList<XSLTScript>();
	
	public XSLTScriptArchive(File scriptFile) throws IOException {
		super(scriptFile);
		
		fillAllScripts(scriptFile);
	}

	private void fillAllScripts(File scriptFile) throws IOException {
		ZipFile archive = null;
		
		try {
			archive = new ZipFile(scriptFile);
			Enumeration<? extends ZipEntry> zipEntries = archive.entries();

			ArrayList<String> scripts = new ArrayList<String>();

			while(zipEntries.hasMoreElements())
				scripts.add(zipEntries.nextElement().getName());
			
			allScripts = new String[scripts.size()];
			scripts.toArray(allScripts);
			Arrays.sort(allScripts);
		} finally {
			// The archive is closed even if reading entries fails. An IOException from close is
			// ignored, while one from opening or reading propagates to the constructor.
			if (null != archive) {
				try {
					archive.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void addScript(String name) {
		scripts.add(new XSLTScript(name));
	}

	public ArrayList<XSLTScript> getScripts() {
		return scripts;
	}
	
	public String[] getAllScripts() {
		return allScripts;
	}
	
}
