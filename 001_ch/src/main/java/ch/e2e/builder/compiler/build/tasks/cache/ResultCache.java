/*
 * JAXB XML root holding a compiler version, a hash, a lastModified value and a string-keyed map of
 * SourceCache entries, all starting empty or zero.
 */
package ch.e2e.builder.compiler.build.tasks.cache;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class ResultCache {
	
	public String compilerVersion = "";
	
	public String hash = "";
	
	public long lastModified = 0;
	
	public Map<String, SourceCache> sourceHashsMap = new HashMap<String,SourceCache>();
	
}
