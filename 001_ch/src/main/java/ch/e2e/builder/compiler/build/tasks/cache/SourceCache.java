/*
 * Pairs a hash string with a lastModified long, starting empty and zero.
 */
package ch.e2e.builder.compiler.build.tasks.cache;

public class SourceCache {
	
	public String hash = "";
	
	public long lastModified = 0;
	
}
