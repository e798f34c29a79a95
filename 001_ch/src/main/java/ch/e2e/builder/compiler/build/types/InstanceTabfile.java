/*
 * Writes the instance tabfile at the fixed path under the repository folder. The document has root
 * Instance and one LicensePath element holding the absolute license file path, and is passed to
 * the inherited write(Document).
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InstanceTabfile extends AbstractTabfile {

    private static final String INSTANCE_TABFILE = "tabfiles/Base/instance.tab";


    public InstanceTabfile(File repositoryFolder) {
        super(repositoryFolder, INSTANCE_TABFILE);
    }

    public void write() throws IOException, TransformerException {
        Document document = DomUtilities.newDocument("Instance");

        File licenseHome = new File(System.getProperty("user.home"), ".e2ebuilder");
        // The file name comes from the e2e.builder.license.file system property and is resolved
        // inside .e2ebuilder in the user's home. If the property is unset, new File(parent, null)
        // throws NullPointerException.
        File licenseFile = new File(licenseHome, System.getProperty("e2e.builder.license.file"));

        Element path = document.createElement("LicensePath");
        path.appendChild(document.createTextNode(licenseFile.getAbsolutePath()));
        document.getDocumentElement().appendChild(path);
        
        write(document);
    }
}
