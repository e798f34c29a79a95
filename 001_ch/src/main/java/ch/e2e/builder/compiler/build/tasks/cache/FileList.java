/*
 * Marked as a JAXB XML root, holds a compiler version string and a string-to-string map, both
 * starting empty.
 */
package ch.e2e.builder.compiler.build.tasks.cache;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class FileList {
	
	public String compilerVersion = "";
	
	public Map<String, String> files = new HashMap<String,String>();
	
}
