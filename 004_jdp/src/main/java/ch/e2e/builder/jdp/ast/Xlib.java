/*
 * Looks up library class descriptions by qualified name, falling back to XlibClass.EMPTY when none
 * matches.
 */
package ch.e2e.builder.jdp.ast;

import java.util.Collections;
import java.util.List;

public class Xlib {

	// TODO not implemented
	private final List<XlibClass> classes = Collections.emptyList();
	
	// prevent instantiation by client
	private Xlib() {}

	public List<XlibClass> getClasses() {
		return classes;
	}
	
	public XlibClass getLibraryClass (String qualifiedClassName) {
		// The class list is empty, so the stream finds nothing and EMPTY is returned.
		return classes.stream().filter (c -> c.getQualifiedName().equals (qualifiedClassName))
			.findFirst()
			.orElse (XlibClass.EMPTY);
	}
}
