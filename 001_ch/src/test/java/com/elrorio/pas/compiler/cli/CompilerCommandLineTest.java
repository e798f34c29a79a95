/*
 * Runs the build jobs of CompilerCommandLine inside this JVM on a fresh copy of the sample project
 * made before each test. It then checks exit codes, printed text and the archives written to the
 * sibling work folder sample.work. The run helper puts the project path first and the task ids
 * after it, and stores what the jobs printed in output. Failing cases are made by changing
 * types/Integer to types/Number in Order.class.json, which compile then reports as a type it
 * cannot find. The entries helper lists the entry names of a zip for the archive checks.
 */
package com.elrorio.pas.compiler.cli;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the build jobs through the command line start on a copy of the sample project (test resource
 * <code>sample</code>); the work folder is <code>sample.work</code> beside it.
 */
class CompilerCommandLineTest {

    /**
     * A folder per test, so each test builds from its own copy into its own work folder.
     */
    @TempDir
    Path temp;

    private Path project;
    private Path work;
    private String output;

    @BeforeEach
    void copySample() throws IOException, URISyntaxException {
        Path sample = Paths.get(getClass().getResource("/sample").toURI());
        project = temp.resolve("sample");
        // Not created here; the jobs write it beside the project, and the tests read their results
        // from it.
        work = temp.resolve("sample.work");
        try (Stream<Path> paths = Files.walk(sample)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = project.resolve(sample.relativize(path).toString());
                // The walk reaches each folder before its entries, so a file's parent folder has
                // already been created when the file is copied.
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target);
                }
            }
        }
    }

    private int run(String... taskIds) throws Exception {
        // Puts the project folder first, then the task ids in the order given, for example
        // [project, compile, service.build].
        List<String> args = new ArrayList<>(List.of(project.toString()));
        args.addAll(List.of(taskIds));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflushing UTF-8 stream, so all printed text is in the buffer when it is decoded.
        int exitCode = CompilerCommandLine.run(args.toArray(new String[0]), new PrintStream(bytes, true, "UTF-8"));
        output = bytes.toString("UTF-8");
        return exitCode;
    }

    private static List<String> entries(Path zip) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            // toList collects the names before the try block closes the zip; reading the stream
            // after the close would fail.
            return zipFile.stream().map(ZipEntry::getName).toList();
        }
    }

    @Test
    void compileReportsAModelError() throws Exception {
        Path order = project.resolve("dataModel/Order.class.json");
        // Rewrites every types/Integer reference of the Order class to types/Number, a type the
        // compile job cannot resolve.
        Files.writeString(order, Files.readString(order).replace("types/Integer", "types/Number"));

        assertEquals(1, run("compile"), output);
        assertTrue(output.contains("xmi2tab.error.type.not.found"), output);
        assertTrue(output.contains("types/Number not found"), output);
    }

    @Test
    void serviceBuildWritesTheRepository() throws Exception {
        assertEquals(0, run("service.build"), output);

        Path repository = work.resolve("repository/OrderDemo/OrderDemo.rep");
        assertTrue(output.contains(repository.toString()), output);
        assertTrue(entries(repository).containsAll(List.of("deploy.xml", "tabfiles/classes.tab")));
        try (ZipFile zip = new ZipFile(repository.toFile())) {
            // Reads classes.tab out of the repository zip as UTF-8 to check that the Order class
            // was compiled into it.
            String classes = new String(zip.getInputStream(zip.getEntry("tabfiles/classes.tab")).readAllBytes(), "UTF-8");
            assertTrue(classes.contains("name=\"Order\""), classes);
        }
    }

    @Test
    void serviceBuildPacksTheUiAndTheResources() throws Exception {
        assertEquals(0, run("service.build"), output);

        List<String> entries = entries(work.resolve("repository/OrderDemo/OrderDemo.rep"));
        assertTrue(entries.containsAll(List.of("htdocs/index.html", "resources/security/OrderProcess.bpmn.authorizations.json")),
                entries.toString());
    }

    @Test
    void jobsPrintOnlyTheFilesTheyWroteInThisRun() throws Exception {
        // The first successful build leaves result files in the work folder. The second run then
        // fails, so any result file it listed would be one left over from the first run.
        assertEquals(0, run("service.build"), output);
        Path order = project.resolve("dataModel/Order.class.json");
        Files.writeString(order, Files.readString(order).replace("types/Integer", "types/Number"));

        // compile fails here, so the run exits with 1 while service.build and library.build are
        // still asked for after it.
        assertEquals(1, run("compile", "service.build", "library.build"), output);
        // a result file is printed indented
        assertTrue(output.lines().noneMatch(line -> line.startsWith("  ")), output);
    }

    @Test
    void libraryBuildWritesTheLrepAndXlib() throws Exception {
        assertEquals(0, run("library.build", "library.build.xlib"), output);

        // The lrep is written to repository/OrderDemo.library. The xlib in library/OrderDemo.xlib
        // must carry that lrep together with the library descriptor.
        assertTrue(entries(work.resolve("repository/OrderDemo.library/OrderDemo.lrep")).contains("library.interface"));
        List<String> xlib = entries(work.resolve("library/OrderDemo.xlib"));
        assertTrue(xlib.containsAll(List.of("OrderDemo.lrep", "library.descriptor.json")), xlib.toString());
    }

    @Test
    void angularZipsHoldTheGeneratedSources() throws Exception {
        assertEquals(0, run("angular.zip", "angular-lib.zip"), output);

        String form = "projects/OrderDemo-main/src/app/forms/OrderForm/form.component.html";
        try (ZipFile zip = new ZipFile(work.resolve("angular.zip").toFile())) {
            // The form template is read from the zip and must bind data.number, and the app zip
            // must hold no node_modules entries.
            assertTrue(new String(zip.getInputStream(zip.getEntry(form)).readAllBytes(), "UTF-8").contains("data.number"));
            assertTrue(zip.stream().noneMatch(entry -> entry.getName().startsWith("node_modules/")));
        }
        assertTrue(entries(work.resolve("angular-lib.zip")).contains("projects/order-demo/src/public-api.ts"));
    }

    @Test
    void projectZipHoldsTheProjectFolder() throws Exception {
        assertEquals(0, run("project.zip"), output);

        assertTrue(entries(work.resolve("project.zip")).containsAll(List.of("project.json", "bpmn/OrderProcess.bpmn.json")));
    }

    @Test
    void secondRunSkipsWhatIsUpToDate() throws Exception {
        assertEquals(0, run("compile"), output);
        File dataModel = work.resolve("uml/dataModel.xml").toFile();
        long written = dataModel.lastModified();
        // Waits over a second so that a rewritten file would get a later modified time, even where
        // times are kept in whole seconds.
        Thread.sleep(1100);

        assertEquals(0, run("compile"), output);
        // An unchanged time shows that the second compile left dataModel.xml alone.
        assertEquals(written, dataModel.lastModified());
    }
}
