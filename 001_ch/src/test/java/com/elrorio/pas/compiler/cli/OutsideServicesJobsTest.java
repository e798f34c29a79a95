/*
 * Runs CompilerCommandLine in a new child JVM for each run call. System properties point the child
 * at servers on free loopback ports: an asset repository, a service repository, a login server,
 * xUML and Angular dev services, and an Angular compiler service started as a process of its own.
 * The servers start once for the class and keep their files in a class-wide temporary folder, so
 * files placed there by one test are still there for later tests. Each test gets a fresh copy of
 * the sample project. Helpers write a library reference into the project, read single zip entries
 * and query the service repository's dev stacks.
 */
package com.elrorio.pas.compiler.cli;

import ch.e2e.stubs.services.AngularCompilerStandIn;
import ch.e2e.stubs.services.AssetRepositoryStandIn;
import ch.e2e.stubs.services.KeycloakStandIn;
import ch.e2e.stubs.services.NgDevStandIn;
import ch.e2e.stubs.services.ServiceRepositoryStandIn;
import ch.e2e.stubs.services.XumlDevStandIn;

import ch.e2e.builder.compiler.build.tasks.model.model2angular.AngularHelper;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the compiler jobs that talk to outside services through the command line start, in a JVM of their own
 * (the services' addresses are read once per JVM), against the stand-ins of <code>ch.e2e.stubs.services</code>
 * on free loopback ports; the project is a copy of the sample project (test resource <code>sample</code>).
 */
class OutsideServicesJobsTest {

    /**
     * Static folder shared by all tests. The asset repository, xuml-dev and ng-dev servers keep
     * their files under it, so an xlib placed below assets in one test stays for the others.
     */
    @TempDir
    static Path services;

    @TempDir
    Path temp;

    private static KeycloakStandIn keycloak;
    private static AssetRepositoryStandIn assetRepository;
    /**
     * The compiler service runs as a separate process, so its PATH can differ from that of this
     * JVM.
     */
    private static Process angularCompiler;
    private static String angularCompilerUrl;
    private static ServiceRepositoryStandIn serviceRepository;
    private static XumlDevStandIn xumlDev;
    private static NgDevStandIn ngDev;

    private Path project;
    private Path work;
    private String output;

    @BeforeAll
    static void startStandIns() throws IOException {
        keycloak = new KeycloakStandIn(0);
        assetRepository = new AssetRepositoryStandIn(services.resolve("assets"), 0);
        // the Angular compiler service runs the library's "npm pack" with the npm stand-in first on the PATH
        ProcessBuilder angular = new ProcessBuilder(java(), "-cp", mainClassPath(), AngularCompilerStandIn.class.getName());
        // Puts the scripts folder before the inherited PATH, so a command found there wins over
        // one of the same name further along.
        angular.environment().put("PATH", Paths.get("../stubs/src/main/scripts").toAbsolutePath().normalize()
                + File.pathSeparator + System.getenv("PATH"));
        // Merges errors into standard output, so the first line read below is the start message,
        // whichever stream it was written to.
        angularCompiler = angular.redirectErrorStream(true).start();
        String started = new BufferedReader(new InputStreamReader(angularCompiler.getInputStream())).readLine();
        angularCompilerUrl = started.substring(started.indexOf("http://"));
        serviceRepository = new ServiceRepositoryStandIn(0, "127.0.0.1");
        xumlDev = new XumlDevStandIn(services.resolve("xuml-dev"), 0);
        ngDev = new NgDevStandIn(services.resolve("ng-dev"), 0);
    }

    @AfterAll
    static void stopStandIns() {
        // Stops each in-JVM server, then ends the compiler process with destroy.
        Stream.of(keycloak, assetRepository, serviceRepository, xumlDev, ngDev).forEach(standIn -> standIn.stop());
        angularCompiler.destroy();
    }

    @BeforeEach
    void copySample() throws Exception {
        Path sample = Paths.get(getClass().getResource("/sample").toURI());
        project = temp.resolve("sample");
        work = temp.resolve("sample.work");
        try (Stream<Path> paths = Files.walk(sample)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // Copying a directory creates it empty, and the walk reaches each folder before
                // its files, so the whole tree is rebuilt under temp/sample.
                Files.copy(path, project.resolve(sample.relativize(path).toString()));
            }
        }
        // the dev Angular tasks read the compiler settings of the project
        Files.writeString(project.resolve("compiler.config.json"), "{}");
    }

    private static String java() {
        // The java launcher of the JVM running the tests, so child processes run on the same Java
        // installation.
        return Paths.get(System.getProperty("java.home"), "bin", "java").toString();
    }

    /** @return the class path without the test classes, which hold test copies of main resources. */
    private static String mainClassPath() {
        // An entry is dropped only by its ending. For example, target/test-classes is removed
        // while target/classes stays.
        return Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .filter(entry -> !entry.endsWith("test-classes")).collect(Collectors.joining(File.pathSeparator));
    }

    private int run(String... taskIds) throws Exception {
        // Each run starts a new JVM, so the service addresses are passed freshly as -D properties.
        // The main class name comes next, followed by the project path and the task ids as program
        // arguments.
        List<String> command = new ArrayList<>(List.of(java(), "-cp", mainClassPath(),
                "-DKEYCLOAK_URI=http://127.0.0.1:" + keycloak.getPort() + "/pas/keycloak",
                "-DASSET_REPOSITORY_HOSTNAME=127.0.0.1", "-DASSET_REPOSITORY_PORT=" + assetRepository.getPort(),
                "-DAngularBuildTask.xuml.angular.compiler.service.url=" + angularCompilerUrl,
                "-DSERVICE_REPOSITORY_HOSTNAME=127.0.0.1", "-DSERVICE_REPOSITORY_PORT=" + serviceRepository.getPort(),
                "-DXUML_DEV_SERVICE_PORT=" + xumlDev.getPort(), "-DANGULAR_DEV_SERVICE_PORT=" + ngDev.getPort(),
                CompilerCommandLine.class.getName(), project.toString()));
        command.addAll(List.of(taskIds));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output before waitFor, so the child never blocks on a full pipe. The read ends
        // when the child closes its output, and waitFor then returns the exit code.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }

    private void useLibrary(String version) throws IOException {
        // Writes a reference to OrderLib of repository shop at the given version. The tests place
        // the matching file as assets/shop/OrderLib/<version>.xlib in the shared folder.
        Files.writeString(project.resolve("libs/OrderLib.library.json"),
                "{\"name\": \"OrderLib\", \"version\": \"" + version + "\", \"repository\": \"shop\"}");
    }

    private static byte[] entry(Path zip, String name) throws IOException {
        try (ZipFile zipFile = new ZipFile(zip.toFile())) {
            ZipEntry entry = zipFile.getEntry(name);
            // Returns null when the zip has no entry of that name, so callers can check for it
            // with assertNotNull.
            return entry == null ? null : zipFile.getInputStream(entry).readAllBytes();
        }
    }

    private static String devStacks() throws Exception {
        // Asks the service repository for its dev stacks with a bearer token and returns the
        // response body as text.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + serviceRepository.getPort()
                + "/dev-stack")).header("Authorization", "Bearer t").build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void serviceBuildDownloadsALibraryFromTheAssetRepository() throws Exception {
        // Publishes version 2.0.0 of OrderLib in the asset folder as a zip holding a descriptor
        // and an IDL with one Customer class.
        Path xlib = Files.createDirectories(services.resolve("assets/shop/OrderLib")).resolve("2.0.0.xlib");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(xlib))) {
            zip.putNextEntry(new ZipEntry("library.descriptor.json"));
            zip.write("{\"name\": \"OrderLib\", \"version\": \"2.0.0\", \"content\": {\"implementation\": \"json\"}}".getBytes());
            zip.putNextEntry(new ZipEntry("OrderLib.library.idl.json"));
            zip.write(("{\"name\": \"OrderLib\", \"packages\": [{\"idlType\": \"IdlPackage\", \"name\": \"OrderLib\","
                    + " \"classes\": [{\"idlType\": \"IdlClass\", \"id\": \"OrderLib.Customer\", \"name\": \"Customer\","
                    + " \"attributes\": []}]}]}").getBytes());
        }
        useLibrary("2.0.0");

        assertEquals(0, run("service.build"), output);
        // The downloaded xlib must equal the served file byte for byte, and its IDL must be
        // unpacked under libs/OrderLib.
        assertArrayEquals(Files.readAllBytes(xlib), Files.readAllBytes(work.resolve("libs/OrderLib.library.xlib")));
        assertTrue(Files.readString(work.resolve("libs/OrderLib/OrderLib.library.idl.json")).contains("Customer"));
    }

    @Test
    void serviceBuildUsesADownloadedLrepLibrary() throws Exception {
        Path projectJson = project.resolve("project.json");
        String sample = Files.readString(projectJson);
        // Renaming the project to OrderLib makes library.build.xlib write OrderLib.xlib. That file
        // is copied into the asset folder as version 1.1.0 before the original project.json is
        // written back.
        Files.writeString(projectJson, sample.replace("\"OrderDemo\"", "\"OrderLib\""));
        assertEquals(0, run("library.build.xlib"), output);
        Files.copy(work.resolve("library/OrderLib.xlib"),
                Files.createDirectories(services.resolve("assets/shop/OrderLib")).resolve("1.1.0.xlib"));
        Files.writeString(projectJson, sample);
        useLibrary("1.1.0");

        assertEquals(0, run("service.build"), output);
        assertTrue(Files.exists(work.resolve("repository/OrderDemo/OrderDemo.rep")), output);
        assertTrue(Files.readString(work.resolve("uml/imports/OrderLib.import.xml")).contains("E2ELibraryProxy"));
        // the library's classes are imported and its repository content is merged into the service's
        assertTrue(Files.readString(work.resolve("uml/imports/OrderLib.import.xml")).contains("name=\"Order\""));
        // The modules.xml of the service repository must list the library by name.
        assertTrue(new String(entry(work.resolve("repository/OrderDemo/OrderDemo.rep"), "modules.xml"), StandardCharsets.UTF_8).contains("<library name=\"OrderLib\""));
    }

    @Test
    void aLibraryMissingInTheAssetRepositoryIsFatal() throws Exception {
        // No test places a 9.9.9 xlib in the asset folder, so this download cannot succeed.
        useLibrary("9.9.9");

        assertEquals(1, run("service.build"), output);
        assertTrue(output.contains("FLIB0001"), output);
        // the only error: the built-in libraries are not blamed
        assertTrue(output.contains("service.build: 1 errors"), output);
    }

    @Test
    void devEnvironmentIsStartedOnceForTheProject() throws Exception {
        // Start and ensure run in one call. Ensure writes a file of its own name to the work
        // folder, whose hostname must be the loopback address.
        assertEquals(0, run("dev.start.environment", "dev.ensure.environment"), output);
        assertTrue(Files.readString(work.resolve("dev.ensure.environment")).contains("<hostname>127.0.0.1</hostname>"));
        // A second start in a new JVM must succeed as well.
        assertEquals(0, run("dev.start.environment"), output);

        // every test uses the sample's project id, so there is just the one stack
        JsonNode stacks = new ObjectMapper().readTree(devStacks());
        assertEquals(1, stacks.size(), stacks.toString());
        // The project id label is read from the second element of the first stack's stack array,
        // and must be order-demo for the sample.
        assertEquals("order-demo", stacks.get(0).path("stack").get(1).path("labels")
                .path("com.elrorio-pas.custom-label.ng-dev.project.id").asText());
    }

    @Test
    void devXumlSendRepositoryUploadsTheDevRepository() throws Exception {
        assertEquals(0, run("dev.repository.build", "dev.xuml.send.repository"), output);

        // The dev repository in the work folder must be byte for byte the file the xuml-dev server
        // stored.
        assertArrayEquals(Files.readAllBytes(work.resolve("repository/OrderDemo.dev/OrderDemo.rep")),
                Files.readAllBytes(services.resolve("xuml-dev/OrderDemo.rep")));
    }

    @Test
    void devAngularJobsBuildTheAppInTheNgDevContainer() throws Exception {
        assertEquals(0, run("dev.angular.sources", "dev.angular.npmInstall", "dev.angular.serve", "dev.angular.stop",
                "dev.angular.build.zip"), output);

        // The folder name comes from AngularHelper, so the expected path follows the helper's own
        // naming.
        String main = AngularHelper.getMainProjectName("OrderDemo");
        assertTrue(Files.exists(services.resolve("ng-dev/projects/" + main + "/src/main.ts")));
        // The build zip must hold main.js; entry returns null when it does not.
        assertNotNull(entry(work.resolve("dev.angular.build.zip"), "main.js"));
    }

    @Test
    void devAngularBuildZipOfASecondProjectIsItsOwnApp() throws Exception {
        assertEquals(0, run("dev.angular.sources"), output);
        Path projectJson = project.resolve("project.json");
        // Every OrderDemo in project.json becomes ShopDemo. The second run builds for the new
        // name, and its index.html must carry the new title.
        Files.writeString(projectJson, Files.readString(projectJson).replace("OrderDemo", "ShopDemo"));

        assertEquals(0, run("dev.angular.sources", "dev.angular.build.zip"), output);
        String index = new String(entry(work.resolve("dev.angular.build.zip"), "index.html"), StandardCharsets.UTF_8);
        assertTrue(index.contains("<title>ShopDemo</title>"), index);
    }

    @Test
    void serviceBuildBuildsTheAngularAppThroughTheCompilerService() throws Exception {
        assertEquals(0, run("service.build"), output);
        Path projectJson = project.resolve("project.json");
        // The first build runs with the sample's "Never" value. Switching it to "Always" makes the
        // second build produce the npm log and the dist zip checked below.
        Files.writeString(projectJson, Files.readString(projectJson).replace("\"Never\"", "\"Always\""));

        assertEquals(0, run("service.build"), output);
        String name = AngularHelper.getMainProjectName("OrderDemo");
        // The npm log of the main project must report that project as built.
        assertTrue(Files.readString(work.resolve("angular/projects/" + name + ".build.npm.log.txt")).contains("Built project " + name));
        String main = new String(entry(work.resolve("angular/dist/" + name + ".zip"), "main.js"), StandardCharsets.UTF_8);
        assertTrue(main.contains("// main.ts"), main);
        // the repository built before with the dummy UI now holds the app
        assertArrayEquals(entry(work.resolve("angular/dist/" + name + ".zip"), "main.js"),
                entry(work.resolve("repository/OrderDemo/OrderDemo.rep"), "htdocs/main.js"));
    }

    @Test
    void libraryBuildPacksTheAngularLibraryThroughTheCompilerService() throws Exception {
        Path form = project.resolve("form/OrderForm.form.json");
        // Marking the form as libraryExposed is what makes the library build add an npm tarball to
        // the xlib.
        Files.writeString(form, Files.readString(form).replace("\"libraryExposed\": false", "\"libraryExposed\": true"));

        assertEquals(0, run("library.build.xlib"), output);
        // entry returns null if the tarball is missing, and assertNotNull then reports the run's
        // output.
        byte[] tgz = entry(work.resolve("library/OrderDemo.xlib"), "order-demo-1.0.0.tgz");
        assertNotNull(tgz, output);
        // tar headers hold the entry names as they are
        String tar = new String(new GZIPInputStream(new ByteArrayInputStream(tgz)).readAllBytes(), StandardCharsets.ISO_8859_1);
        assertTrue(tar.contains("package/package.json") && tar.contains("package/main.js"), tar);
    }
}
