/*
 * Describes a library class by qualified name, description, properties and methods, with every
 * field fixed at null or an empty list.
 */
package ch.e2e.builder.jdp.ast;

import java.util.Collections;
import java.util.List;

public class XlibClass {

	/**
	 * Shared placeholder that Xlib.getLibraryClass returns when no class matches; its
	 * getQualifiedName returns null.
	 */
	public static final XlibClass EMPTY = new XlibClass();

	private final String qualifiedName = null; 
	private final String description = null;

	// TODO not implemented
	private final List<Parameter> properties = Collections.emptyList();
	private final List<MethodDeclaration> methods = Collections.emptyList();

	private XlibClass() {}

	public String getQualifiedName() {
		return qualifiedName;
	}

	public String getDescription() {
		return description;
	}

	public List<Parameter> getProperties() {
		return properties;
	}

	public List<MethodDeclaration> getMethods() {
		return methods;
	}
}
