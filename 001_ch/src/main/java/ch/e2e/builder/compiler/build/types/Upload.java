package ch.e2e.builder.compiler.build.types;

import java.io.IOException;
import java.io.InputStream;

/**
 * Information about an upload
 * 
 *
 */
public abstract class Upload {

	/**
	 * File name
	 */
	private String name;
	
	/**
	 * Construct a new {@link Upload} object with the given name. 
	 * 
	 * @param filename the file name 
	 * 
	 */
	public Upload(String filename)
	{
		name = filename;
	}

	/**
	 * Get the name.
	 * 
	 * @return the name given at construction
	 * 
	 * @see #getInputStream()
	 * @see #getFilename()
	 * 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get input stream.
	 * 
	 * @return an input stream for reading the uploaded file
	 * 
	 * @throws IOException in case an I/O error occurs
	 * 
	 */
	public abstract InputStream getInputStream() throws IOException;

	/**
	 * Get file name.
	 * 
	 * @return the uploaded file name
	 * 
	 * @see #getInputStream()
	 * @see #getName()
	 * 
	 */
	public abstract String getFilename();
}
