package com.elrorio.pas.compiler.cli;

import ch.e2e.dom.DomUtilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The import subcommand of the compiler command line, one import per kind on a small document
 * (src/test/resources/imports or made here); each writes uml/imports/&lt;name&gt;.import.xml of the project.
 */
class ImportCommandTest {

    /**
     * JUnit gives each test a fresh directory, so every import writes into an empty project and a
     * reimport only sees its own first run.
     */
    @TempDir
    Path project;

    private String output;

    /**
     * Resources are looked up under /imports on the class path; a missing one makes getResource
     * return null and this line throw a NullPointerException.
     */
    private static File resource(String name) throws URISyntaxException {
        return new File(ImportCommandTest.class.getResource("/imports/" + name).toURI());
    }

    /** runs the command line and returns the (first) import file it names */
    private Document run(String... args) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int result = CompilerCommandLine.run(args, new PrintStream(out, true));
        output = out.toString();
        // The command output is the failure message, so a failing import shows its error.
        assertEquals(0, result, output);
        // The command prints each written file on a line starting with two spaces; the +3 skips
        // the line break and those spaces, and only the first such file is parsed.
        String file = output.substring(output.indexOf("\n  ") + 3).split("\n")[0].trim();
        return DomUtilities.parse(new File(file), false, false, true);
    }

    /**
     * Names come in document order, so the assertEquals checks below also check order.
     */
    private static List<String> names(Document document, String tag) {
        List<String> names = new ArrayList<>();
        NodeList elements = document.getElementsByTagName(tag);
        for (int i = 0; i < elements.getLength(); i++) {
            names.add(((Element) elements.item(i)).getAttribute("name"));
        }
        return names;
    }

    private static File zip(Path zip, String entry, InputStream content) throws IOException {
        // Resources close in reverse order, so the zip stream writes its central directory before
        // the file stream closes; the source stream is closed here too.
        try (OutputStream file = Files.newOutputStream(zip); ZipOutputStream out = new ZipOutputStream(file); content) {
            out.putNextEntry(new ZipEntry(entry));
            content.transferTo(out);
        }
        return zip.toFile();
    }

    @Test
    void importsWsdl() throws Exception {
        Document model = run("import", "wsdl", resource("Orders.wsdl").getPath(), project.toString());

        assertTrue(output.contains("uml/imports/Orders.wsdl.import.xml"), output);
        assertEquals("http://schema.omg.org/spec/XMI/2.1", model.getDocumentElement().getNamespaceURI());
        // Both operations, in this order.
        assertEquals(List.of("getOrder", "putOrder"), names(model, "ownedOperation"));
        assertTrue(names(model, "packagedElement").containsAll(List.of("Order", "Line", "getOrder", "OrderPort")));
    }

    @Test
    void importsXsd() throws Exception {
        Document model = run("import", "xsd", resource("Customer.xsd").getPath(), project.toString());

        assertEquals(List.of("gold", "silver"), names(model, "ownedLiteral"));
        // Exactly one inheritance in the schema.
        assertEquals(1, model.getElementsByTagName("generalization").getLength());
        // an anonymous type becomes a nested class, a restricted simple type its base type
        assertTrue(names(model, "nestedClassifier").contains("address"));
        // The base type is checked on the file text, not through the parsed elements.
        assertTrue(new String(Files.readAllBytes(project.resolve("uml/imports/Customer.xsd.import.xml"))).contains("types/Integer"));
    }

    @Test
    void importsIDoc() throws Exception {
        // Arguments after the project directory are importer options in key=value form.
        Document model = run("import", "idoc", resource("ORDERS05.txt").getPath(), project.toString(), "package.name=urn:sap:orders", "version=4");

        assertTrue(output.contains("ORDERS05.idoc.import.xml"), output);
        // the segments and the control record of dcs_v4.emd
        assertTrue(names(model, "packagedElement").containsAll(List.of("orders", "ORDERS05", "E2EDK01005", "EDI_DC40")));
        assertTrue(names(model, "ownedAttribute").containsAll(List.of("CURCY", "DOCNUM")));
    }

    @Test
    void importsEdmxEntitiesOnly() throws Exception {
        Document model = run("import", "edmx", resource("Shop.edmx").getPath(), project.toString(), "onlyEntities=true");

        List<String> elements = names(model, "packagedElement");
        assertTrue(elements.containsAll(List.of("Product", "Category")), elements.toString());
        assertFalse(elements.contains("Dimensions"));
        assertTrue(names(model, "ownedAttribute").containsAll(List.of("Name", "Products")));
    }

    @Test
    void importsSwagger() throws Exception {
        Document model = run("import", "swagger", resource("Pets.json").getPath(), project.toString());

        assertTrue(names(model, "nestedClassifier").containsAll(List.of("pets", "owners")));
        assertTrue(names(model, "packagedElement").contains("Pet"));
    }

    @Test
    void refusesOpenApi3() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Exit code 1, and no import file is left behind.
        assertEquals(1, CompilerCommandLine.run(new String[] {"import", "swagger", resource("Pets3.yaml").getPath(), project.toString()}, new PrintStream(out, true)));
        assertTrue(out.toString().contains("ERROR swagger.import.error.unsupported.version"), out.toString());
        assertFalse(Files.exists(project.resolve("uml/imports/Pets3.import.xml")));
    }

    @Test
    void importsJar() throws Exception {
        // the Bridge system jars the import class loader searches first (empty here)
        Path library = Files.createDirectories(project.resolve("lib"));
        // Each system jar must be a readable zip, so each gets one empty entry.
        for (String jar : new String[] {"addon.jar", "e2etools.jar", "j2ee.jar"}) {
            zip(library.resolve(jar), "empty.txt", InputStream.nullInputStream());
        }
        // The property is not cleared here and stays set for later tests in this JVM; the
        // missing-source test clears it and restores it.
        System.setProperty("ch.e2e.builder.system.library.path", library.toString());
        String classFile = "ch/e2e/builder/compiler/document/importer/xslt/XSLTScriptObject.class";
        // The class file is taken from the test class path and stored under its package path, as a
        // jar holds it.
        File jar = zip(project.resolve("scripts.jar"), classFile, getClass().getClassLoader().getResourceAsStream(classFile));

        Document model = run("import", "jar", jar.getPath(), project.toString());

        assertTrue(names(model, "packagedElement").contains("XSLTScriptObject"));
        // getters and setters become attributes, the other public methods operations
        assertTrue(names(model, "ownedOperation").contains("getShortName"));
        assertTrue(names(model, "ownedAttribute").contains("deploy"));
    }

    @Test
    void importsFlatFileDefinition() throws Exception {
        // An empty definition is enough, since only the model id is checked.
        Document model = run("import", "flatfile", Files.writeString(project.resolve("Invoice.ffd"), "").toString(), project.toString());

        // The model id is "FLATFILE_IMPORT_", the file name without extension, "_" and that name's
        // String.hashCode.
        assertEquals("FLATFILE_IMPORT_Invoice_" + "Invoice".hashCode(), ((Element) model.getElementsByTagName("uml:Model").item(0)).getAttribute("xmi:id"));
    }

    @Test
    void importsLibrary() throws Exception {
        // An .lrep is a zip whose library.interface entry holds the library.
        File lrep = zip(project.resolve("Util.lrep"), "library.interface", Files.newInputStream(resource("Util.library.interface").toPath()));

        Document model = run("import", "library", lrep.getPath(), project.toString());

        assertTrue(output.contains("Util.import.xml"), output);
        assertTrue(names(model, "packagedElement").containsAll(List.of("util", "Text")));
        assertEquals(List.of("upper"), names(model, "ownedOperation"));
    }

    @Test
    void importsUml1x() throws Exception {
        File zip = zip(project.resolve("Shop.xml.zip"), "Shop.xmi", Files.newInputStream(resource("Shop.uml1x.xmi").toPath()));

        // The last argument gives the name of the import file, Shop.import.xml.
        Document model = run("import", "uml1x", zip.getPath(), project.toString(), "Shop");

        assertEquals(List.of("orders", "Item", "Order", "RushOrder"), names(model, "packagedElement"));
        assertEquals("c2", ((Element) model.getElementsByTagName("generalization").item(0)).getAttribute("general"));
        assertTrue(new String(Files.readAllBytes(project.resolve("uml/imports/Shop.import.xml"))).contains("E2E Bridge Base.xml#http://www.e2e.ch/bridge/types/Float"));
    }

    @Test
    void importsArisBpmn() throws Exception {
        // The export is copied into the project, so the DTD copied beside it would land in the
        // project directory, where the last assertion checks it is gone.
        Path export = Files.copy(resource("Claims.xml").toPath(), project.resolve("Claims.xml"));

        Document model = run("import", "aris", export.toString(), project.toString());

        assertEquals(List.of("Claim received", "Check claim", "Claim checked"), names(model, "node"));
        assertEquals(2, model.getElementsByTagName("edge").getLength());
        // the DTD is copied beside the export for the transformation only
        assertFalse(Files.exists(project.resolve("ARIS-Export.dtd")));
    }

    @Test
    void importsMagicDrawBpmn() throws Exception {
        Document model = run("import", "mdbpmn", resource("Approval.mdxml").getPath(), project.toString());

        assertTrue(output.contains("Approval.import.xml"), output);
        assertEquals(List.of("Approve", "Notify"), names(model, "ownedOperation"));
        // one import per process
        Document escalation = DomUtilities.parse(project.resolve("uml/imports/Escalation.import.xml").toFile(), false, false, true);
        assertEquals(List.of("Escalate"), names(escalation, "ownedOperation"));
    }

    @Test
    void importsXsltScriptAndArchive() throws Exception {
        File script = Files.writeString(project.resolve("Render.xsl"), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'/>").toFile();

        Document model = run("import", "xslt", script.getPath(), project.toString());

        assertTrue(output.contains("uml/imports/Render.import.xml"), output);
        assertTrue(names(model, "packagedElement").containsAll(List.of("Render.xsl", "Render")));

        // For an archive, the zip and each stylesheet inside it become elements.
        Document archive = run("import", "xslt", zip(project.resolve("Pages.zip"), "ToHtml.xsl", Files.newInputStream(script.toPath())).getPath(), project.toString());

        assertTrue(names(archive, "packagedElement").containsAll(List.of("Pages.zip", "Pages", "ToHtml")));
        assertEquals(List.of("ToHtml.xsl"), names(archive, "nestedArtifact"));
    }

    @Test
    void reimportKeepsModelIdAndSettings() throws Exception {
        run("import", "wsdl", resource("Orders.wsdl").getPath(), project.toString());
        File file = project.resolve("uml/imports/Orders.wsdl.import.xml").toFile();
        // The written import may not be writable; this is needed before it is rewritten below.
        file.setWritable(true);
        // the import as an earlier import wrote it: another model id
        Files.writeString(file.toPath(), Files.readString(file.toPath()).replace("WSDL_IMPORT_Orders.wsdl_" + "Orders.wsdl".hashCode(), "EARLIER_ID"));

        Document model = run("import", "wsdl", resource("Orders.wsdl").getPath(), project.toString());

        assertEquals("EARLIER_ID", ((Element) model.getElementsByTagName("uml:Model").item(0)).getAttribute("xmi:id"));
        assertEquals("false", ((Element) model.getElementsByTagName("wsdl").item(0)).getAttribute("createElementClass"));
    }

    @Test
    void reimportWithAnotherOptionKeepsTheStoredSetting() throws Exception {
        run("import", "wsdl", resource("Orders.wsdl").getPath(), project.toString());

        // the stored createElementClass="false" wins over the option of the command line
        Document model = run("import", "wsdl", resource("Orders.wsdl").getPath(), project.toString(), "createElementClass=true");

        assertEquals("false", ((Element) model.getElementsByTagName("wsdl").item(0)).getAttribute("createElementClass"));
    }

    @Test
    void reportsTheImportersErrorForASourceItCannotRead() throws Exception {
        String missing = project.resolve("Missing.json").toString();
        // clearProperty returns the earlier value, so the jar case fails on the missing library
        // path whatever test ran before.
        String libraryPath = System.clearProperty("ch.e2e.builder.system.library.path");
        try {
            for (String kind : new String[] {"swagger", "mdbpmn", "jar"}) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();

                assertEquals(1, CompilerCommandLine.run(new String[] {"import", kind, missing, project.toString()}, new PrintStream(out, true)));
                // The jar import fails on the library path before it reads the source; the other
                // kinds report the missing source path first.
                assertTrue(out.toString().startsWith(kind.equals("jar") ? "ERROR java.import.error.system.library.path: " : "ERROR " + missing), out.toString());
            }
        } finally {
            if (libraryPath != null) {
                System.setProperty("ch.e2e.builder.system.library.path", libraryPath);
            }
        }
    }
}
