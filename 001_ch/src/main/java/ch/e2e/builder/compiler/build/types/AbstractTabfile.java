/*
 * Base for tabfiles written as XML into a repository folder. The constructor fixes the target as
 * repositoryFolder/tabfileName. Subclasses build a DOM document and pass it to write, which first
 * creates any missing parent folders.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

public abstract class AbstractTabfile
{
	protected File target;
	private String tabfileName;
	
	public AbstractTabfile(File repositoryFolder, String tabfileName)
	{
		this.tabfileName = tabfileName;
		this.target = new File(repositoryFolder, tabfileName);
	}
	
	/**
	 * @return The name of the tabfile only.
	 */
	public String getTabfileName()
	{
		return tabfileName;
	}
	
	/**
	 * @return The target tabfile
	 */
	public File getTabfile()
	{
		return target;
	}
	
	protected void write(Document document) throws IOException, TransformerException
	{
		// mkdirs runs only when the parent is absent. If it fails, a BuildException stops the
		// write before any output stream is opened.
		if(!target.getParentFile().exists() && !target.getParentFile().mkdirs())
		{
			throw new BuildException("Exception: Unable to create directory \"" + target.getParentFile().getAbsolutePath() + "\"");
		}
		
		DomUtilities.serialize(new FileOutputStream(target), document, true);
	}
}
