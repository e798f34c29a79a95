/*
 * Packs the tabfiles of every UML document in a configuration into one in-memory zip and offers it
 * as the upload named input_modules, with the configuration name as its file name.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.io.FileUtilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ModulesUpload extends Upload
{
	private CompilableObject configuration;

	public ModulesUpload(CompilableObject configuration)
	{
		super("input_modules");
		this.configuration = configuration;
	}

	@Override
	public InputStream getInputStream() throws IOException 
	{
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(byteOut);

		ArrayList<UmlDocument> allUmlDocuments = configuration.getUmlDocument().getAllUmlDocuments();
		// A bare tabfiles entry is written first.
		out.putNextEntry(new ZipEntry("tabfiles"));
		ArrayList<String> directories = new ArrayList<String>();
		for (UmlDocument umlDocument : allUmlDocuments)
		{
			// Content is read from the working folder under the document's unique id, while the
			// entry is named after the original file.
			File tabfile = new File(umlDocument.getDocumentWorkingFolder(), umlDocument.getUniqueId() + ".tabfiles");
			if (CompilerConstants.isInSrcPath(umlDocument.getOriginalFile()))
			{
				String relativePath = "tabfiles/" + FileUtilities.getRelativePath(umlDocument.getOriginalFile(), CompilerConstants.getSourceFolder());
				// Documents in the source path keep their relative path. addDirectory receives the
				// shared directories list so that each directory entry can be added once.
				TabfileTools.getInstance().addDirectory(relativePath, directories, out);
				out.putNextEntry(new ZipEntry(relativePath));
			} else
			{
				// Other documents are stored flat by file name; ZipOutputStream throws a
				// ZipException if two documents produce the same entry name.
				out.putNextEntry(new ZipEntry("tabfiles/" + umlDocument.getOriginalFile().getName()));
			}
			FileUtilities.copy(new FileInputStream(tabfile), out, false);
			out.closeEntry();
		}
		out.flush();
		// Closing writes the zip's central directory, so the bytes form a complete archive only
		// after this call.
		out.close();
		return new ByteArrayInputStream(byteOut.toByteArray());
	}

	@Override
	public String getFilename()
	{
		return configuration.getName();
	}
}
