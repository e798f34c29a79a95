/*
 * Fetches a library archive from an asset repository and stores it as this task's cached
 * .library.xlib output. executeTask reads the library usage JSON whose id is derived from the
 * destination file name. It asks the AssetRepositoryService for the xlib matching that usage's
 * repository, name and version, and copies the stream to the destination file. The nested Factory
 * matches ids ending in .library.xlib and builds tasks that all share the repository service it
 * was given. isUpToDate also depends on the error handler, so no run with recorded errors is
 * reported as current.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.assetRepository.AssetRepositoryService;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.error.TaskFatalError;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.TaskFactory;
import ch.e2e.builder.compiler.document.json.xuml.XumlLibraryUsage;

import java.io.InputStream;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownloadLibraryTask extends CacheAbleTask
{
    private final AssetRepositoryService assetRepositoryService;

    public DownloadLibraryTask (SourceManager sourceManager, String id, AssetRepositoryService assetRepositoryService)
    {
        super (sourceManager, id);
        this.assetRepositoryService = assetRepositoryService;
    }

    @Override
    protected Set<String> getSourceSet ()
    {
        Set<String> result = new HashSet<> ();
        result.add (getSourceId ());
        return result;
    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return ".library.xlib";
    }

    /**
     * The single dependency is the library usage document, whose id is built from the destination
     * file name without extension.
     */
    private String getSourceId ()
    {
        return Files.libs__LIBRARY_library_xml (getDestinationFileNameWithoutExtension ());
    }

    @Override
    protected void executeTask (int dependencyLevel) throws BuildException
    {
        try
        {
            JsonDocumentSource source = (JsonDocumentSource)getSource (getSourceId ());
            // A missing usage document ends the task quietly, without writing output or reporting
            // an error.
            if (source == null)
                return;

            XumlLibraryUsage libraryUsage = source.getJsonDocument (XumlLibraryUsage.class);

            try (InputStream xlib = assetRepositoryService.getXlib (libraryUsage.getRepository (), libraryUsage.getName (), libraryUsage.getVersion ()))
            {
                // A null stream means the repository has no such library; fatal error FLIB0001
                // carries the name, version and repository for its message.
                if (xlib == null)
                {
                    Map<String, String> parameters = new HashMap<> ();
                    parameters.put ("name", libraryUsage.getName ());
                    parameters.put ("version", libraryUsage.getVersion ());
                    parameters.put ("repository", libraryUsage.getRepository ());
                    getErrorHandler ().fatalError (new TaskFatalError ("FLIB0001", parameters));
                }
                else
                {
                    // Parent folders are created first, and REPLACE_EXISTING lets a new download
                    // overwrite a file left by an earlier run.
                    getDestinationFile ().getParentFile ().mkdirs ();
                    java.nio.file.Files.copy (xlib, getDestinationFile ().toPath (), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        catch (Exception e)
        {
            // Failures while reading the usage or copying the stream are reported as ordinary
            // errors; try-with-resources closes the stream in either case.
            getErrorHandler ().error (e);
        }

    }

    @Override
    public boolean isUpToDate ()
    {
        // Errors are checked first, so after any recorded error the task is not reported as up to
        // date, whatever the cache says.
        return !getErrorHandler ().hasErrors () && super.isUpToDate ();

    }

    public static class Factory extends TaskFactory
    {
        AssetRepositoryService assetRepositoryService;

        public Factory (AssetRepositoryService assetRepositoryService, Double priority)
        {
            super (priority);
            this.assetRepositoryService = assetRepositoryService;
        }

        @Override
        public Boolean matchId (String id)
        {
            return id.endsWith (".library.xlib");
        }

        @Override
        public CacheAbleTask createTask (String id, SourceManager sourceManager)
        {
            return new DownloadLibraryTask (sourceManager, id, assetRepositoryService);
        }
    }
}
