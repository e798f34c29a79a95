/*
 * Builds the UML work folder and its imports subfolder inside a given project work folder, without
 * touching the disk.
 */
package ch.e2e.builder.compiler.build.tasks.uml;

import java.io.File;

public interface UmlHelper
{
	public static File getWorkUmlFolder(File projectWorkFolder)
	{
		return new File(projectWorkFolder, "uml");
	}
	
	public static File getWorkUmlImportsFolder(File projectWorkFolder)
	{
		return new File(projectWorkFolder, "uml/imports");
	}
}
