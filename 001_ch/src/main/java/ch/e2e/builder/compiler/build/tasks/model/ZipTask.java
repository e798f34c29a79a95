/*
 * Builds a zip archive as this task's cached output from the contents of one or more folders plus
 * individually named files. executeTask recreates the destination file, then walks each folder
 * from getInputFolderPaths and stores each accepted path under its path relative to that folder.
 * After the folders, each entry of getInputFiles is added under its map key. putSourceInZipEntry
 * writes one entry, and doFilter decides which paths become entries, by default every path that is
 * not a directory.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class ZipTask extends CacheAbleTask
{

    public ZipTask (SourceManager sourceManager, String id)
    {
        super (sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return ".zip";
    }

    /**
     * Writes at most one entry, and only when doFilter accepts the path; I/O failures are reported
     * per entry, so the remaining files are still added.
     */
    private void putSourceInZipEntry (ZipOutputStream zs, Path sourcePath, String zipEntryPath)
    {
        if (doFilter (sourcePath))
            try
            {

                // Backslashes become forward slashes, so a relative path produced on Windows such
                // as sub\a.txt is stored as sub/a.txt.
                zs.putNextEntry (new ZipEntry (zipEntryPath.replaceAll ("\\\\", "/")));
                Files.copy (sourcePath, zs);

            }
            catch (IOException e)
            {
                getErrorHandler ().error (e);
            }
            finally
            {
                try
                {
                    zs.closeEntry ();
                }
                catch (IOException e)
                {
                    getErrorHandler ().error (e);
                }
            }
    }

    /**
     * The default input is the single folder inside the work folder named after the destination
     * file path without its extension.
     */
    protected Path[] getInputFolderPaths ()
    {
        return new Path[] { getSourceManager ().getWorkFolder ().toPath ().resolve (getDestinationFilePathWithoutExtension ()) };
    }

    protected Map<String, File> getInputFiles ()
    {
        return new HashMap<String, File> ();
    }

    @Override
    protected void executeTask (int dependencyLevel) throws BuildException
    {
        try
        {
            // The old archive is deleted before createFile, which would fail on an existing file,
            // so entries from an earlier build never carry over.
            Files.deleteIfExists (getDestinationFile ().toPath ());
            Files.createDirectories (getDestinationFile ().getParentFile ().toPath ());
            Path destinationPath = Files.createFile (getDestinationFile ().toPath ());

            try (ZipOutputStream zs = new ZipOutputStream (Files.newOutputStream (destinationPath)))
            {
                for (Path inputPath : getInputFolderPaths ())
                    try (Stream<Path> paths = Files.walk (inputPath))
                    {
                        // Files.walk also yields the folder itself, whose relative path is empty;
                        // the default doFilter drops it because it is a directory.
                        paths.forEach (path -> {

                            putSourceInZipEntry (zs, path, inputPath.relativize (path).toString ());
                        });
                    }

                for (Map.Entry<String, File> inputFile : getInputFiles ().entrySet ())
                    putSourceInZipEntry (zs, inputFile.getValue ().toPath (), inputFile.getKey ());
            }
        }
        catch (Exception e)
        {
            getErrorHandler ().error (e);
        }
    }

    protected boolean doFilter (Path path)
    {
        return !Files.isDirectory (path);
    }
}
