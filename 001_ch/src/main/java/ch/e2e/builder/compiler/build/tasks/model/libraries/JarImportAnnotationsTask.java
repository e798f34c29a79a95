/*
 * Extracts the annotations of jars/<name>.jar into an XML file and serves them both as a
 * JarAnnotationsMap and as an XSLT source. executeTask copies the jar source's annotations into a
 * new map held in a field, marshals it with JAXB into a DOM and serializes that DOM to the
 * destination file. getJarAnnotationsMap fills the field lazily: it executes the task when it has
 * not yet run, and reads the file back when the task is up to date.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JarAnnotationsMapSource;
import ch.e2e.builder.compiler.build.tasks.source.JarSourceFile;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.dom.DomUtilities;

import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;

public class JarImportAnnotationsTask extends CacheAbleTask implements JarAnnotationsMapSource, XSLTTransformSource
{
    public static Boolean select (String id)
    {
        return id.startsWith ("jars/") && id.endsWith (".annotations.xml");
    }

    public JarImportAnnotationsTask (SourceManager sourceManager, String id)
    {
        super (sourceManager, id);

    }

    JarAnnotationsMap jarAnnotationsMap = null;

    @Override
    protected Set<String> getSourceSet ()
    {
        Set<String> result = super.getSourceSet ();
        // The jar id added here must match the one executeTask reads the annotations from.
        result.add ("jars/" + getDestinationFileNameWithoutExtension () + ".jar");
        return result;
    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return ".annotations.xml";
    }

    @Override
    protected void executeTask (int dependencyLevel) throws BuildException
    {
        try
        {
            // The field is replaced on every run before marshalling, so even if serializing fails
            // the field still holds this run's annotations.
            jarAnnotationsMap = new JarAnnotationsMap ();

            JarSourceFile source = (JarSourceFile)sourceManager.getSource ("jars/" + getDestinationFileNameWithoutExtension () + ".jar");
            jarAnnotationsMap.setMap (source.getAnnotations ());

            DOMResult result = new DOMResult ();
            JaxbUtils.marshalXml (jarAnnotationsMap, result);

            DomUtilities.serialize (getDestinationFile (), result.getNode (), true);
        }
        catch (

        Exception e)
        {
            getErrorHandler ().error (e);
        }

    }

    @Override
    public JarAnnotationsMap getJarAnnotationsMap ()
    {
        // Once the field is set it is returned unchanged; only a null field leads to execution or
        // loading.
        if (jarAnnotationsMap == null)
        {
            if (!isExecuted ())
                execute ();

            // When up to date, the file is unmarshalled and replaces the field, even one just
            // filled by executeTask; a read failure keeps the previous value, which may be null.
            if (isUpToDate ())
                try
                {
                    jarAnnotationsMap = JaxbUtils.unmarshalXml (getDestinationFile (), JarAnnotationsMap.class);
                }
                catch (Exception e)
                {
                    // SWALLOW EXCEPTION
                }
        }

        return jarAnnotationsMap;
    }

    @Override
    public Source getXSLTTransformSource ()
    {
        try
        {
            // Wraps the destination file without reading it, so the file is opened only by whoever
            // consumes the source.
            return new StreamSource (getDestinationFile ());
        }
        catch (Exception e)
        {
            return null;
        }
    }
}
