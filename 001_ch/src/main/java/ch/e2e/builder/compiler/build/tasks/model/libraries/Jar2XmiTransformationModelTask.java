/*
 * Imports a jar's Java classes into a transformation model XML, then copies the jars listed in the
 * importer data into a jar folder. The task depends on the jar source jars/<name>.jar, and
 * getImporterData asks the source manager for that JarSourceFile each time it is called.
 * executeTask and copyFiles read the Java import source, the jar list and the target folder from
 * that data by string key. The model is written to the destination file first and the jars are
 * copied afterwards, and getXSLTTransformSource exposes the written file as a stream for later
 * transforms.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.AnnotationNotFoundException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.error.TaskError;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImporterData;
import ch.e2e.builder.compiler.document.importer.java.ImporterJarfile;
import ch.e2e.builder.compiler.document.importer.java.JavaImportSource;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class Jar2XmiTransformationModelTask extends CacheAbleTask implements XSLTTransformSource
{
    public static Boolean select (String id)
    {
        return id.endsWith (".jar.xmiTransformationModel.xml");
    }

    public Jar2XmiTransformationModelTask (SourceManager sourceManager, String id)
    {
        super (sourceManager, id);

    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return ".jar.xmiTransformationModel.xml";
    }

    @Override
    protected void executeTask (int dependencyLevel) throws BuildException
    {
        try
        {
            // The importer data is keyed by string; java.import.source must hold a
            // JavaImportSource, or the cast fails and the generic catch reports it.
            JavaImportSource source = (JavaImportSource)getImporterData ().getSource ("java.import.source");

            source.addSharedPackages ();
            Document javaDocument = source.getSourceDocument ();

            // ImportModel receives the original file name and the destination; the Java document
            // and data model are set on it, and the model it then returns is what gets serialized.
            ImportModel importModel = new ImportModel (getImporterData ().getFilename (), getDestinationFile ());

            importModel.setModel (javaDocument);
            importModel.setDataModel (source.getDataModel ());

            Document model = importModel.getModel ();

            DomUtilities.serialize (getDestinationFile (), model, true);

            // Runs only after the model has been serialized, so any failure before this point
            // skips the jar copy.
            copyFiles ();

        }
        catch (AnnotationNotFoundException e)
        {
            // A missing annotation is turned into task error ELIB0008 naming the affected file,
            // instead of reporting the raw exception.
            getErrorHandler ().error (new TaskError ("ELIB0008", new HashMap<String, String> ()
            {
                {
                    put ("name", e.getFilename ());
                }
            }));
        }
        catch (Exception e)
        {
            getErrorHandler ().error (e);
        }

    }

    /**
     * copy all files into the jarfile folder
     * 
     * @throws AnnotationNotFoundException
     * @throws IOException
     */
    private void copyFiles () throws IOException, AnnotationNotFoundException
    {
        // all.jarfiles is expected to be a list of ImporterJarfile and jarfile.folder a File; each
        // jar is copied into that folder under its own name.
        List<ImporterJarfile> allJarfiles = (List<ImporterJarfile>)getImporterData ().getSource ("all.jarfiles");
        File jarfileFolder = (File)getImporterData ().getSource ("jarfile.folder");

        for (ImporterJarfile file : allJarfiles)
        {
            File importedJarfile = new File (jarfileFolder, file.getName ());

            try
            {
                FileUtilities.copyFile (file.getOriginalFile (), importedJarfile);

            }
            catch (IOException e)
            {
                // non-fatal error, build will continue
                getErrorHandler ().error (e);
            }
        }
    }

    @Override
    protected Set<String> getSourceSet ()
    {
        Set<String> result = new HashSet<> ();
        result.add (getJarImportSourceId ());
        return result;
    }

    protected String getJarImportSourceId ()
    {
        // For a destination name lib this gives jars/lib.jar, the same id that getSourceSet
        // registers and getImporterData reads.
        return "jars/" + getDestinationFileNameWithoutExtension () + ".jar";
    }

    protected ImporterData getImporterData () throws IOException, AnnotationNotFoundException
    {
        return ((JarSourceFile)getSourceManager ().getSource (getJarImportSourceId ())).getImporterData ();

    }

    @Override
    public Source getXSLTTransformSource ()
    {
        try
        {
            // Points at the written file without reading it, so a missing file only shows up when
            // the source is consumed.
            return new StreamSource (getDestinationFile ());
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
