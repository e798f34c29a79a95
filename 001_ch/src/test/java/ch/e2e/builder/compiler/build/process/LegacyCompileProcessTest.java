/*
 * Runs the compile process over small XMI models written into a temporary project's uml folder,
 * then checks the error codes it reports and the files it leaves under repository. service()
 * builds the text of one model, with the type of Customer.address and the composite version as
 * parameters. process() writes that text to a file and wraps the document loaded by file name in a
 * CompileProcess. Each test runs one task constant and reads the result through codes().
 */
package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.document.UmlDocumentCompilerSettings;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The legacy compile process (stylesheets xmi2exmi, xmi2descriptor, xmi2tab and the models beside
 * <code>Models</code>) on small hand-written XMI models.
 */
class LegacyCompileProcessTest {

    /**
     * JUnit makes a new directory for each test method because the field belongs to the instance.
     * It is the project root given to UmlDocumentCompilerSettings, so the uml/ and repository/
     * paths resolve under it.
     */
    @TempDir
    Path project;

    /**
     * a service model: class Customer; composite Shop with the service component ShopService, deployed by the
     * deployment package Shop on node localhost (the shape the new pipeline writes)
     */
    private static String service(String addressType, String version) {
        // The type attribute of Customer.address is addressType verbatim: "address" names the
        // declared class Address, while an id such as "nowhere" names no element. A null version
        // leaves the version attribute out of the composite stereotype rather than writing an
        // empty one. The node's instance points at the ShopService component through
        // classifier='service'.
        return "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<xmi:XMI xmi:version='2.1' xmlns:xmi='http://schema.omg.org/spec/XMI/2.1' xmlns:uml='http://schema.omg.org/spec/UML/2.1'"
                + " xmlns:E2E_Bridge_Profile='http://e2e.ch/bridge/profile'>"
                + "<uml:Model xmi:id='model' name='Shop'>"
                + "<packagedElement xmi:type='uml:Package' xmi:id='data' name='Data'>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='customer' name='Customer'>"
                + "<ownedAttribute xmi:type='uml:Property' xmi:id='customer_name' name='name'><type xmi:idref='text'/></ownedAttribute>"
                + "<ownedAttribute xmi:type='uml:Property' xmi:id='customer_address' name='address' type='" + addressType + "'/>"
                + "</packagedElement>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='address' name='Address'/>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='text' name='Text'/>"
                + "</packagedElement>"
                + "<packagedElement xmi:type='uml:Package' xmi:id='components' name='Component Diagram'>"
                + "<packagedElement xmi:type='uml:Component' xmi:id='shop' name='Shop'>"
                + "<packagedElement xmi:type='uml:Component' xmi:id='service' name='ShopService'/></packagedElement>"
                + "<packagedElement xmi:type='uml:Package' xmi:id='deployment' name='Shop'>"
                + "<packagedElement xmi:type='uml:Node' xmi:id='node' name='localhost'>"
                + "<nestedClassifier xmi:type='uml:InstanceSpecification' xmi:id='instance' name='ShopService' classifier='service'/>"
                + "</packagedElement></packagedElement>"
                + "</packagedElement>"
                + "</uml:Model>"
                + "<E2E_Bridge_Profile:E2EComposite xmi:id='a1' base_Component='shop'" + (version == null ? "" : " version='" + version + "'") + "/>"
                + "<E2E_Bridge_Profile:E2EXUMLService xmi:id='a2' base_Component='service' port='10000'/>"
                + "<E2E_Bridge_Profile:E2EBridgeServer xmi:id='a3' base_Node='node'/>"
                + "<E2E_Bridge_Profile:E2ECompositeDeployment xmi:id='a4' base_Package='deployment'/>"
                + "</xmi:XMI>";
    }

    /**
     * Writes the model under the project's uml folder first, then loads it by file name through a
     * factory set up on the project root.
     */
    private CompileProcess process(String name, String xmi) throws Exception {
        Files.createDirectories(project.resolve("uml"));
        Files.write(project.resolve("uml").resolve(name), xmi.getBytes(StandardCharsets.UTF_8));
        UmlDocumentFactory factory = new UmlDocumentFactory(new UmlDocumentCompilerSettings(project.toFile()));
        return new CompileProcess(factory.getUmlDocumentByName(name));
    }

    /**
     * Joins every error and warning code with a trailing space, e.g. "xmi2tab.error.type.not.found
     * ". The tests call contains() on this string and also pass it as the assertion message, so a
     * failure shows all reported codes.
     */
    private static String codes(AbstractErrorHandler errors) {
        StringBuilder result = new StringBuilder();
        for (BuilderError error : errors.getAllErrorsAndWarnings()) {
            result.append(error.getCode()).append(' ');
        }
        return result.toString();
    }

    @Test
    void reportsUnresolvedType() throws Exception {
        // The address type id "nowhere" matches no element, so the full xmi2tab task must report
        // the type as not found.
        AbstractErrorHandler errors = process("Shop.xml", service("nowhere", "1.0")).run(CompileProcess.ALL_XMI2TAB_TASK);

        assertTrue(codes(errors).contains("xmi2tab.error.type.not.found"), codes(errors));
    }

    @Test
    void reportsMissingVersionOfDeployedComposite() throws Exception {
        // With a null version the deployed composite lacks its version. The repository task must
        // report this and must write no Shop.rep.
        AbstractErrorHandler errors = process("Shop.xml", service("address", null)).run(CompileProcess.REPOSITORY_TASK);

        assertTrue(codes(errors).contains("xmi2tab.error.composite.no.version"), codes(errors));
        assertFalse(project.resolve("repository/Shop/Shop.rep").toFile().exists());
    }

    @Test
    void readsEveryDeploymentOfComposite() throws Exception {
        // Adds a second deployment package, Production, with its own node and another instance of
        // ShopService. Two stereotype applications are inserted before the closing tag, so that
        // package is marked as a composite deployment and its node as a server.
        String xmi = service("address", "1.0")
                .replace("</uml:Model>", "<packagedElement xmi:type='uml:Package' xmi:id='production' name='Production'>"
                        + "<packagedElement xmi:type='uml:Node' xmi:id='productionNode' name='shop.example.com'>"
                        + "<nestedClassifier xmi:type='uml:InstanceSpecification' xmi:id='productionInstance' name='ShopService' classifier='service'/>"
                        + "</packagedElement></packagedElement></uml:Model>")
                .replace("</xmi:XMI>", "<E2E_Bridge_Profile:E2EBridgeServer xmi:id='a5' base_Node='productionNode'/>"
                        + "<E2E_Bridge_Profile:E2ECompositeDeployment xmi:id='a6' base_Package='production'/></xmi:XMI>");
        Files.createDirectories(project.resolve("uml"));
        Files.writeString(project.resolve("uml/Shop.xml"), xmi);
        UmlDocument document = new UmlDocumentFactory(new UmlDocumentCompilerSettings(project.toFile())).getUmlDocumentByName("Shop.xml");

        // Only the descriptor task runs here, so the check reads the document's descriptor and no
        // repository output.
        AbstractErrorHandler errors = new CompileProcess(document).run(CompileProcess.XMI2DESCRIPTOR_TASK);

        assertEquals(0, errors.getErrorCount(), codes(errors));
        // The names are sorted before comparing, so the order returned by getAllDeployments does
        // not matter.
        assertEquals(List.of("Production", "Shop"),
                document.getDescriptor().getAllDeployments().stream().map(Deployment::getName).sorted().toList());
    }

    @Test
    void buildsLibraryRepositoryWithExportedClasses() throws Exception {
        // The XML declaration and namespaces shared by the two model files below.
        String header = "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<xmi:XMI xmi:version='2.1' xmlns:xmi='http://schema.omg.org/spec/XMI/2.1' xmlns:uml='http://schema.omg.org/spec/UML/2.1'"
                + " xmlns:E2E_Bridge_Profile='http://e2e.ch/bridge/profile'>";
        Files.createDirectories(project.resolve("uml"));
        // A separate model file that only declares the class Money. The library reaches it by href
        // as Types.xml#money.
        Files.writeString(project.resolve("uml/Types.xml"), header + "<uml:Model xmi:id='types' name='Types'>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='money' name='Money'/></uml:Model></xmi:XMI>");
        // The Usage has the component Lib as client and Money in the other file as supplier. The
        // E2ELibrary stereotype with version 2.0 makes this a library.
        String library = header + "<uml:Model xmi:id='model' name='Lib'>"
                + "<packagedElement xmi:type='uml:Component' xmi:id='lib' name='Lib'>"
                + "<packagedElement xmi:type='uml:Usage' xmi:id='export' client='lib'><supplier href='Types.xml#money'/></packagedElement>"
                + "</packagedElement>"
                + "</uml:Model>"
                + "<E2E_Bridge_Profile:E2ELibrary xmi:id='a1' base_Component='lib' version='2.0'/>"
                + "</xmi:XMI>";
        // The file name Lib.library.xml gives the repository folder Lib.library, which is checked
        // next.
        AbstractErrorHandler errors = process("Lib.library.xml", library).run(CompileProcess.REPOSITORY_TASK);

        assertEquals(0, errors.getErrorCount(), codes(errors));
        // The library repository is a zip archive. Its library.interface entry is read as UTF-8
        // text and must name the library and the exported class Money.
        try (ZipFile zip = new ZipFile(project.resolve("repository/Lib.library/Lib.lrep").toFile())) {
            String libraryInterface = new String(zip.getInputStream(zip.getEntry("library.interface")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(libraryInterface.contains("library=\"Lib\""), libraryInterface);
            assertTrue(libraryInterface.contains("name=\"Money\""), libraryInterface);
        }
    }
}
