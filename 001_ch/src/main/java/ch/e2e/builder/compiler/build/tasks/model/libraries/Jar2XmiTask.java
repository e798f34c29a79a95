/*
 * Produces the XMI import model for a jar under uml/ by running the generic model-to-XMI
 * transformation on the jar's transformation model.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.model2xmi.XmiTransformationModel2XmiTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;

public class Jar2XmiTask extends XmiTransformationModel2XmiTask
{
    public static Boolean select (String id)
    {
        return id.startsWith ("uml/") && id.endsWith (".import.jar");
    }

    public Jar2XmiTask (SourceManager sourceManager, String id)
    {
        super (sourceManager, id);
    }

    @Override
    protected String getDestinationFileExtension ()
    {
        return ".import.xml";
    }

    @Override
    public File getDestinationFile ()
    {
        // Overrides the default path so the output sits under the work folder at the id with .jar
        // swapped for .xml, e.g. uml/lib.import.jar becomes uml/lib.import.xml.
        return new File (sourceManager.getWorkFolder (), getId ().substring (0, getId ().length () - ".jar".length ()) + ".xml");
    }

    @Override
    protected String getSourceId ()
    {
        return Files.jars__JARNAME__jar_xmiTransformationModel_xml (getDestinationFileNameWithoutExtension ());
    }
}
