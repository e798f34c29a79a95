/*
 * Compiles small Java sources with the system compiler, packs the class files into a jar, and
 * imports chosen classes through ClassLoaderJarfile, ImportClassLoader and JavaImportSource. It
 * then checks the resulting data model and the generated XMI document. The temp directory is
 * static and shared by all tests of the class. The @BeforeAll method writes three add-on jars and
 * sets the system library path property before any import runs. Both tests compile into the same
 * src/demo, classes and demo.jar paths.
 */
package ch.e2e.builder.compiler.document.importer.java;

import ch.e2e.builder.compiler.uml.BridgeAttribute;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.UmlElement;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The classes of a jar read through the Java importer into a data model.
 */
class JavaImportTest {

    @TempDir
    static Path temp;

    @BeforeAll
    static void systemLibraries() throws IOException {
        // the add-on jars the importer loads first (empty here)
        Path library = Files.createDirectories(temp.resolve("lib"));
        // No class files exist under temp yet, so each of these jars is written with no entries.
        for (String jar : new String[] { "addon.jar", "e2etools.jar", "j2ee.jar" }) {
            jar(library.resolve(jar), temp);
        }
        System.setProperty("ch.e2e.builder.system.library.path", library.toString());
    }

    /** writes the class files below the folder into the jar */
    private static File jar(Path jar, Path classes) throws IOException {
        try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
            for (Path file : Files.walk(classes).filter(f -> f.toString().endsWith(".class")).toArray(Path[]::new)) {
                out.putNextEntry(new ZipEntry(classes.relativize(file).toString().replace(File.separatorChar, '/')));
                out.write(Files.readAllBytes(file));
            }
        }
        return jar.toFile();
    }

    private static File compile(String... sources) throws IOException {
        Path source = Files.createDirectories(temp.resolve("src/demo"));
        Path classes = Files.createDirectories(temp.resolve("classes"));
        for (String text : sources) {
            // Takes the word after "public class", e.g. "Pet" from "public class Pet {", so each
            // file is named after its public class as javac requires. Each file gets the prefix
            // "package demo; ".
            String name = text.replaceAll("(?s).*public class (\\w+).*", "$1");
            Files.writeString(source.resolve(name + ".java"), "package demo; " + text);
        }
        // Every .java file in src/demo is compiled, including files written by an earlier test of
        // this class.
        String[] arguments = Files.list(source).map(Path::toString).toArray(String[]::new);
        OutputStream silent = OutputStream.nullOutputStream();
        // The compiler returns 0 on success. Its output and errors are discarded, and the
        // arguments are "-d classes" followed by the source files.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, silent, silent,
                concat(new String[] { "-d", classes.toString() }, arguments)));
        return jar(temp.resolve("demo.jar"), classes);
    }

    /**
     * Returns a new array with the contents of b placed after a.
     */
    private static String[] concat(String[] a, String[] b) {
        String[] result = new String[a.length + b.length];
        System.arraycopy(a, 0, result, 0, a.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * Returns the first packagedElement among all descendants whose name attribute equals name.
     * fail throws, so the return on that path never completes normally.
     */
    private static Element packagedElement(Document document, String name) {
        NodeList elements = document.getElementsByTagName("packagedElement");
        for (int i = 0; i < elements.getLength(); i++) {
            if (name.equals(((Element) elements.item(i)).getAttribute("name"))) {
                return (Element) elements.item(i);
            }
        }
        return fail(name + " missing");
    }

    @Test
    void importsClassesOfJar() throws Exception {
        File jar = compile(
                "public class Pet { private String name; private int age;"
                        + " public String getName() { return name; } public void setName(String name) { this.name = name; }"
                        + " public int getAge() { return age; } public void setAge(int age) { this.age = age; }"
                        + " public Owner getOwner() { return null; } public void setOwner(Owner owner) { }"
                        + " public static String describe(Pet pet) { return pet.name; } }",
                "public class Owner { private String name;"
                        + " public String getName() { return name; } public void setName(String name) { this.name = name; } }");
        ClassLoaderJarfile jarfile = ClassLoaderJarfile.getJarfile(jar);
        // The jar's class names are sorted before comparing, since their order is not fixed.
        assertEquals(List.of("demo.Owner", "demo.Pet"), List.of(jarfile.getClassnames()).stream().sorted().toList());
        Helpers helpers = new Helpers();
        ImportClassLoader classLoader = new ImportClassLoader(helpers);
        classLoader.addJarfile(jarfile);

        // only Pet is asked for; Owner comes along as a class Pet uses
        JavaImportSource source = new JavaImportSource("demo", classLoader, List.of("demo.Pet"), Files.createDirectories(temp.resolve("imports")).toFile(), helpers);
        source.addSharedPackages();

        JavaImportDataModel model = (JavaImportDataModel) source.getDataModel();
        UmlElement pet = classLoader.loadJavaClass("demo.Pet");
        assertTrue(model.containsElement(pet.getXmiID()));
        assertTrue(model.containsElement(classLoader.loadJavaClass("demo.Owner").getXmiID()));
        BridgeAttribute age = pet.getAttribute("age");
        // The primitive int field maps to the base type Integer.
        assertEquals("Base Types::Integer", age.getTypeClass().getName());

        Document document = source.getSourceDocument();
        Element petElement = packagedElement(document, "Pet");
        // getElementsByTagName also counts nested elements, so these counts cover everything below
        // the Pet element.
        assertEquals(2, petElement.getElementsByTagName("ownedAttribute").getLength());
        assertEquals(3, petElement.getElementsByTagName("ownedOperation").getLength());
        // the imported package is shared with the models that import the jar
        Element shareTable = (Element) document.getElementsByTagName("shareTable").item(0);
        assertEquals(packagedElement(document, "demo").getAttribute("xmi:id"),
                ((Element) shareTable.getElementsByTagName("share").item(0)).getAttribute("sharedPackage"));
        // Closes the jar files the class loader opened.
        classLoader.closeFiles();
    }

    /** a raw list gets elements of type Object, also as the first use of Object in a fresh importer */
    @Test
    void importsRawList() throws Exception {
        File jar = compile("public class Basket { private java.util.List items;"
                + " public java.util.List getItems() { return items; } public void setItems(java.util.List items) { this.items = items; } }");
        // Resets the importer's type state, so this import meets Object for the first time, as the
        // comment above requires.
        TypeInfo.reset();
        Helpers helpers = new Helpers();
        ImportClassLoader classLoader = new ImportClassLoader(helpers);
        classLoader.addJarfile(ClassLoaderJarfile.getJarfile(jar));

        // The constructor alone performs the import here. No shared packages are added, and only
        // the loaded class is checked.
        new JavaImportSource("demo", classLoader, List.of("demo.Basket"), Files.createDirectories(temp.resolve("imports")).toFile(), helpers);

        BridgeAttribute items = classLoader.loadJavaClass("demo.Basket").getAttribute("items");
        // The raw List field gets the base type Any, matching its elements of type Object.
        assertEquals("Base Types::Any", items.getTypeClass().getName());
        classLoader.closeFiles();
    }
}
