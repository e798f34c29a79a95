package ch.e2e.builder.compiler.build.types;

import ch.e2e.io.FileUtilities;
import ch.e2e.util.VersionChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Merge wrapper jarfiles into one.
 *
 */
public class WrapperJarfileMerger {

	/**
	 * List of wrapper jarfiles.
	 */
	private ArrayList<File> wrapperJarfiles = new ArrayList<File>();

	/**
	 * Latest add-on jarfile.
	 */
	private File addonJarfile;

	/**
	 * Version of latest add-on jarfile.
	 */
	private String addonVersion;

	/**
	 * Add a wrapper jar.
	 *
	 * @param wrapperJar the wrapper jar
	 */
	public void addWrapperJar(File wrapperJar) {
		wrapperJarfiles.add(wrapperJar);
	}

	/**
	 * Add the merged wrapper jarfile to the stream.
	 *
	 * @param out the module jarfile
	 * @param existingEntries the list to add an entry
	 * @throws IOException I/O exception
	 */
	public void addMergedWrapperJarfile(ZipOutputStream out, ArrayList<String> existingEntries) throws IOException
	{
		if (wrapperJarfiles.size() > 0)
		{
			File completeWrapperJar = File.createTempFile("wrapper.jar", "complete");
			ArrayList<String> completeEntries = new ArrayList<String>();
			ZipOutputStream completeOut = new ZipOutputStream(new FileOutputStream(completeWrapperJar));
			for (File file : wrapperJarfiles)
			{
				ZipFile wrapperJar = new ZipFile(file);
				Enumeration<? extends ZipEntry> entries = wrapperJar.entries();
				while (entries.hasMoreElements())
				{
					ZipEntry next = entries.nextElement();
					if (!completeEntries.contains(next.getName()))
					{
						completeEntries.add(next.getName());
						completeOut.putNextEntry(next);
						if (!next.isDirectory())
							FileUtilities.copy(wrapperJar.getInputStream(next), completeOut, false);
						completeOut.closeEntry();
					}
				}
			}
			completeOut.flush();
			completeOut.close();
			ZipEntry wrapperEntry = new ZipEntry("java/lib/wrapper.jar");
			out.putNextEntry(wrapperEntry);
			FileUtilities.copy(new FileInputStream(completeWrapperJar), out, false);
			out.closeEntry();
			existingEntries.add(wrapperEntry.getName());
			completeWrapperJar.delete();
		}
	}

	/**
	 * Add an add-on jar. Make sure to add the latest version.
	 *
	 * @param addOnPath the add-on jar
	 * @throws IOException I/O error
	 */
	public void addAddOnJar(File addOnPath) throws IOException
	{
		String incomingVersion;
		if (null != addonJarfile)
		{
			if (addonJarfile.getCanonicalPath().compareTo(addOnPath.getCanonicalPath()) == 0) return;
			incomingVersion = readVersion(addOnPath);
			if (null == incomingVersion) return;
			if (incomingVersion.equals(addonVersion)) return;
			if (addonVersion == null) {
				// Not yet versioned - replace.
			} else
				// If incoming version is older, don't override.
				if (!VersionChecker.isNewer(addonVersion, incomingVersion)) return;
		}
		else
		{
			// No previous value - set it
			incomingVersion = readVersion(addOnPath);
		}
		// We get to here - better replace.
		addonJarfile = addOnPath;
		addonVersion = incomingVersion;
	}

	/**
	 * Read the version
	 * @param addOnPath
	 * @return the version
	 * @throws IOException
	 */
	private String readVersion(File addOnPath) throws IOException
	{
		try (JarFile addonJar = new JarFile(addOnPath))
		{
			Manifest addonManifest = addonJar.getManifest();
			return addonManifest.getMainAttributes().getValue("Module-Version");
		}
	}

	/**
	 * Add the add-on jarfile.
	 *
	 * @param out the module jarfile
	 * @param existingEntries the list to add an entry
	 * @throws IOException I/O exception
	 */
	public void addAddOnJarfile(ZipOutputStream out, ArrayList<String> existingEntries) throws IOException
	{
		if (null != addonJarfile)
		{
			ZipEntry entry = new ZipEntry("java/lib/addon.jar");
			out.putNextEntry(entry);
			FileUtilities.copy(new FileInputStream(addonJarfile), out, false);
			out.closeEntry();
			existingEntries.add(entry.getName());
		}
	}
}
