package ch.e2e.builder.compiler.build.tasks;

import java.io.File;
import java.io.FileFilter;

/**
 * Accept all files of a folder that start with composite name and end with .wsdl.template or.xsd.template
 * 
 * NOTE: There could be an issue with this logic when a composite name starts
 * with another composite name.
 * 
 */
public class WSDLTemplateFileFilter implements FileFilter {
	private String composite;

	/**
	 * Constructor.
	 * 
	 * @param composite The composite name.
	 */
	public WSDLTemplateFileFilter(String composite) {
		this.composite = composite;
	}

	/**
	 * Accept a file if it starts with the correct composite name and is has the
	 * .wsdl.template or .xsd.template file extension.
	 */
	public boolean accept(File pathname) {
		String name = pathname.getName();

		// The file name must start with the composite name.
		// The file name must have the .wsdl.template or xsd.template
		// extension.
		return (name.startsWith(composite) && (name.endsWith(".wsdl.template") || name.endsWith(".xsd.template"))); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
