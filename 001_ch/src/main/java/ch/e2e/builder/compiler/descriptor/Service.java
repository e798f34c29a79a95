/*
 * Reads one service node of a deployment descriptor and keeps its display name, its name, the UML
 * document it belongs to and whether it runs on a Java virtual machine. The constructor does all
 * the parsing: it reads the name attributes, resolves the owning UML document, then collects JAR
 * and XSLT archive file names. Each archive kind goes into two lists, one with every archive and
 * one with only those flagged for deployment. The getters hand out the lists themselves, so
 * callers that change them change this object's state.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.compiler.document.UmlDocument;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Service extends DescriptorElement {

    /**
     * Stereotype value that marks a service as a Java service; the comparison is exact and
     * case-sensitive.
     */
    public static final String ST_JAVA_VIRTUAL_MACHINE = "JavaVirtualMachine";

    private CompilableObject configuration;
    private UmlDocument umlDocument;
    private String name;
    private String shortName;
    private boolean javaService;

    private ArrayList<String> jarfiles;
    private ArrayList<String> jarfilesToDeploy;
    private ArrayList<String> resources;

    private ArrayList<String> xarfiles;
    private ArrayList<String> xarfilesToDeploy;

    public Service(Element serviceElement, CompilableObject configuration, UmlDocument descriptorDocument) {
        super(serviceElement);
        this.configuration = configuration;

        // The "label" attribute becomes the display name used by toString. A missing "name" falls
        // back to the label and leaves umlDocument null, because the UML lookup only runs when a
        // name is given.
        name = serviceElement.getAttribute("label");
        shortName = serviceElement.getAttribute("name");
        if (shortName == null || shortName.length() == 0) {
            shortName = name;
        } else {
            findUmlDocument(descriptorDocument);
        }
        checkJavaService(serviceElement);
    }

    public CompilableObject getConfiguration() {
        return configuration;
    }

    @Override
    public void clear() {
        // Drops the references to the owning configuration and UML document before the superclass
        // clears its own state; the archive lists are kept.
        configuration = null;
        umlDocument = null;
        super.clear();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public UmlDocument getUmlDocument() {
        return umlDocument;
    }

    public ArrayList<String> getJarfiles() {
        return jarfiles;
    }

    public ArrayList<String> getJarfilesToDeploy() {
        return jarfilesToDeploy;
    }

    public ArrayList<String> getXarfiles() {
        return xarfiles;
    }

    public ArrayList<String> getXarfilesToDeploy() {
        return xarfilesToDeploy;
    }

    public boolean isJavaService() {
        return javaService;
    }

    /**
     * Only a name that starts with '/' and has another '/' after position 0 is treated as a path:
     * for "/pkg/doc/Svc" the last slash is at index 8, so the factory looks up the document named
     * "/pkg/doc". "/Svc" or "Svc" resolves to the descriptor document passed in. The constructor
     * calls this only for a non-empty name, so charAt(0) cannot fail.
     */
    private void findUmlDocument(UmlDocument descriptorDocument) {
        if (shortName.charAt(0) == '/' && shortName.lastIndexOf('/') > 0) {
            int index = shortName.lastIndexOf('/');
            umlDocument = descriptorDocument.getUmlDocumentFactory().getUmlDocumentByName(shortName.substring(0, index));
        } else {
            umlDocument = descriptorDocument;
        }
    }

    private void checkJavaService(Element serviceElement) {
        String stereotype = serviceElement.getAttribute("stereotype");
        // javaService is true only for an exact "JavaVirtualMachine" stereotype; any other value,
        // including an absent attribute, gives false.
        javaService = stereotype.equals(ST_JAVA_VIRTUAL_MACHINE);

        jarfiles = new ArrayList<>();
        jarfilesToDeploy = new ArrayList<>();
        // JAR and XSLT archives are read the same way and differ only in the element tag searched
        // for.
        readArchives("JarFile", jarfiles, jarfilesToDeploy, serviceElement);

        xarfiles = new ArrayList<>();
        xarfilesToDeploy = new ArrayList<>();
        readArchives("XSLTArchiveDeployment", xarfiles, xarfilesToDeploy, serviceElement);

        resources = new ArrayList<>();
    }

    private void readFilesToDeploy(String type, ArrayList<String> files,
            Element serviceElement) {
        NodeList nodes = serviceElement.getChildNodes();
        final int length = nodes.getLength();
        for (int i = 0; i < length; i++) {
            if (nodes.item(i) instanceof Element
                    && nodes.item(i).getNodeName().equals(type)) {
                Element resourceElement = (Element) nodes.item(i);
                String resource = resourceElement.getAttribute("filename");
                files.add(resource);
            }
        }
    }

    private void readArchives(String type, ArrayList<String> archives,
            ArrayList<String> archivesToDeploy, Element serviceElement) {
        // getElementsByTagName searches all descendants of the service element, not only its
        // direct children, so nested archive elements are collected as well.
        NodeList nodes = serviceElement.getElementsByTagName(type);
        final int length = nodes.getLength();
        for (int i = 0; i < length; i++) {
            if (nodes.item(i) instanceof Element) {
                Element jarfileElement = (Element) nodes.item(i);
                String jarfile = jarfileElement.getAttribute("filename");
                archives.add(jarfile);

                // Boolean.valueOf is true only for "true" in any letter case; a missing or other
                // "deploy" value keeps the archive out of the deploy list, though it is still in
                // the full list.
                if (Boolean.valueOf(jarfileElement.getAttribute("deploy"))) {
                    archivesToDeploy.add(jarfile);
                }
            }
        }
    }
}
