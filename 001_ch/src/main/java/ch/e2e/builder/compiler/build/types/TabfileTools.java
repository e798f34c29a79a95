package ch.e2e.builder.compiler.build.types;

import java.io.IOException;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Tab file tools.
 * 
 */
public class TabfileTools {
	
	private static TabfileTools tools;
	
	private TabfileTools() {
	}
	
	public static TabfileTools getInstance() {
		if (tools == null) {
			tools = new TabfileTools();
		}
		return tools;
	}

	/**
	 * Add a zip entry for the directory and each of its parent directories not yet added.
	 */
	public void addDirectory(String directory, ArrayList<String> dirEntries, ZipOutputStream zipfileOut) throws IOException {
		int index = directory.indexOf('/');
        while (index != -1) 
        {
	        String newDirectory = directory.substring(0, index + 1);
			if (!dirEntries.contains(newDirectory)) {
	            zipfileOut.putNextEntry(new ZipEntry(newDirectory));
	            zipfileOut.closeEntry();
				dirEntries.add(newDirectory);
			}
        	index = directory.indexOf('/', index+1);
        }
	}

}
