package ch.e2e.builder.compiler.build.process;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.compiler.document.UmlDocumentCompilerSettings;
import ch.e2e.builder.compiler.document.UmlDocumentFactory;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The legacy compile process (stylesheets xmi2exmi, xmi2descriptor, xmi2tab and the models beside
 * <code>Models</code>) on small hand-written XMI models.
 */
class LegacyCompileProcessTest {

    @TempDir
    Path project;

    /** a service model: class Customer, composite Shop deployed as artifact Shop on node localhost */
    private static String service(String nameType, String version) {
        return "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<xmi:XMI xmi:version='2.1' xmlns:xmi='http://schema.omg.org/spec/XMI/2.1' xmlns:uml='http://schema.omg.org/spec/UML/2.1'"
                + " xmlns:E2E_Bridge_Profile='http://www.magicdraw.com/schemas/E2E_Bridge_Profile.xmi'>"
                + "<uml:Model xmi:id='model' name='Shop'>"
                + "<packagedElement xmi:type='uml:Package' xmi:id='data' name='Data'>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='customer' name='Customer'>"
                + "<ownedAttribute xmi:type='uml:Property' xmi:id='customer_name' name='name'><type href='E2E Bridge Base.xml#" + nameType + "'/></ownedAttribute>"
                + "<ownedAttribute xmi:type='uml:Property' xmi:id='customer_address' name='address' type='address'/>"
                + "</packagedElement>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='address' name='Address'/>"
                + "</packagedElement>"
                + "<packagedElement xmi:type='uml:Package' xmi:id='components' name='Component View'>"
                + "<packagedElement xmi:type='uml:Component' xmi:id='shop' name='Shop'>"
                + "<ownedAttribute xmi:type='uml:Port' xmi:id='shop_port' name='ShopService'/></packagedElement>"
                + "<packagedElement xmi:type='uml:Node' xmi:id='node' name='localhost'>"
                + "<deployment xmi:type='uml:Deployment' xmi:id='node_deployment' deployedArtifact='artifact'/></packagedElement>"
                + "<packagedElement xmi:type='uml:Artifact' xmi:id='artifact' name='Shop'/>"
                + "</packagedElement>"
                + "</uml:Model>"
                + "<E2E_Bridge_Profile:E2EComposite xmi:id='a1' base_Component='shop'" + (version == null ? "" : " version='" + version + "'") + "/>"
                + "<E2E_Bridge_Profile:E2EXUMLService xmi:id='a2' base_Port='shop_port'/>"
                + "<E2E_Bridge_Profile:E2EBridgeServer xmi:id='a3' base_Node='node'/>"
                + "<E2E_Bridge_Profile:E2ECompositeDeployment xmi:id='a4' base_Artifact='artifact'><components xmi:idref='shop'/></E2E_Bridge_Profile:E2ECompositeDeployment>"
                + "</xmi:XMI>";
    }

    private CompileProcess process(String name, String xmi) throws Exception {
        Files.createDirectories(project.resolve("uml"));
        Files.write(project.resolve("uml").resolve(name), xmi.getBytes(StandardCharsets.UTF_8));
        UmlDocumentFactory factory = new UmlDocumentFactory(new UmlDocumentCompilerSettings(project.toFile()));
        return new CompileProcess(factory.getUmlDocumentByName(name));
    }

    private static String codes(AbstractErrorHandler errors) {
        StringBuilder result = new StringBuilder();
        for (BuilderError error : errors.getAllErrorsAndWarnings()) {
            result.append(error.getCode()).append(' ');
        }
        return result.toString();
    }

    @Test
    void buildsServiceRepository() throws Exception {
        AbstractErrorHandler errors = process("Shop.xml", service("base_String", "1.0")).run(CompileProcess.REPOSITORY_TASK);

        assertEquals(0, errors.getErrorCount(), codes(errors));
        File repository = project.resolve("repository/Shop/Shop.rep").toFile();
        try (ZipFile zip = new ZipFile(repository)) {
            assertNotNull(zip.getEntry("deploy.xml"));
            String classes = new String(zip.getInputStream(zip.getEntry("tabfiles/classes.tab")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(classes.contains("name=\"Customer\""), classes);
            assertTrue(classes.contains("type=\"Address\""), classes);
            String configuration = new String(zip.getInputStream(zip.getEntry("tabfiles/configuration.tab")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(configuration.contains("version=\"1.0\""), configuration);
        }
    }

    @Test
    void reportsUnresolvedType() throws Exception {
        AbstractErrorHandler errors = process("Shop.xml", service("base_Nothing", "1.0")).run(CompileProcess.ALL_XMI2TAB_TASK);

        assertTrue(codes(errors).contains("xmi2tab.error.type.not.found"), codes(errors));
    }

    @Test
    void reportsMissingVersionOfDeployedComposite() throws Exception {
        AbstractErrorHandler errors = process("Shop.xml", service("base_String", null)).run(CompileProcess.REPOSITORY_TASK);

        assertTrue(codes(errors).contains("xmi2tab.error.composite.no.version"), codes(errors));
        assertFalse(project.resolve("repository/Shop/Shop.rep").toFile().exists());
    }

    @Test
    void buildsLibraryRepository() throws Exception {
        String library = "<?xml version='1.0' encoding='UTF-8'?>\n"
                + "<xmi:XMI xmi:version='2.1' xmlns:xmi='http://schema.omg.org/spec/XMI/2.1' xmlns:uml='http://schema.omg.org/spec/UML/2.1'"
                + " xmlns:E2E_Bridge_Profile='http://www.magicdraw.com/schemas/E2E_Bridge_Profile.xmi'>"
                + "<uml:Model xmi:id='model' name='Lib'>"
                + "<packagedElement xmi:type='uml:Class' xmi:id='money' name='Money'>"
                + "<ownedAttribute xmi:type='uml:Property' xmi:id='money_amount' name='amount'><type href='E2E Bridge Base.xml#base_Float'/></ownedAttribute>"
                + "</packagedElement>"
                + "<packagedElement xmi:type='uml:Component' xmi:id='lib' name='Lib'/>"
                + "</uml:Model>"
                + "<E2E_Bridge_Profile:E2ELibrary xmi:id='a1' base_Component='lib' version='2.0'/>"
                + "</xmi:XMI>";
        AbstractErrorHandler errors = process("Lib.library.xml", library).run(CompileProcess.REPOSITORY_TASK);

        assertEquals(0, errors.getErrorCount(), codes(errors));
        File[] repositories = project.resolve("repository").toFile().listFiles();
        assertNotNull(repositories);
        File lrep = new File(repositories[0], "Lib.lrep");
        try (ZipFile zip = new ZipFile(lrep)) {
            String libraryInterface = new String(zip.getInputStream(zip.getEntry("library.interface")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(libraryInterface.contains("name=\"Money\""), libraryInterface);
            assertTrue(libraryInterface.contains("library=\"Lib\""), libraryInterface);
        }
    }
}
