/*
 * Drives the deploy, upload, service, debug and instance jobs of CompilerCommandLine against a
 * BridgeServer that is started anew for each test on a free loopback port. A one-time setup copies
 * the sample project into a temporary folder shared by the whole class, writes a free port into
 * its project.json and builds its service repository. Every test then reuses that built project
 * and the path of its .rep file. Each run call keeps what the command line printed in the output
 * field, which the assertions search and also report as their failure message.
 */
package com.elrorio.pas.compiler.cli;

import ch.e2e.stubs.bridge.server.BridgeServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Runs the Bridge jobs through the command line start against the stand-ins of <code>ch.e2e.stubs.bridge.server</code>
 * on free loopback ports: the Bridge server, and for a local instance the runtime script of
 * <code>stubs/src/main/bridge-home</code>. The project is a copy of the sample project (test resource
 * <code>sample</code>), built once.
 */
class BridgeJobsTest {

    @TempDir
    static Path temp;

    private static String project;
    private static String repository;
    /**
     * Port that was free when it was probed at setup, written into project.json in place of 21100.
     */
    private static int controlPort;

    private BridgeServer bridge;
    private String url;
    /**
     * Text printed by the latest run call. Each call replaces it, so an assertion must follow the
     * run it checks.
     */
    private String output;

    @BeforeAll
    static void buildSample() throws Exception {
        Path sample = Paths.get(BridgeJobsTest.class.getResource("/sample").toURI());
        try (Stream<Path> paths = Files.walk(sample)) {
            // Files.walk yields the sample folder itself first and each folder before its
            // contents. Copying a directory creates it empty, so the parent of every file exists
            // before the file is copied. The root relativizes to an empty path, so its copy
            // creates temp/sample.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, temp.resolve("sample").resolve(sample.relativize(path).toString()));
            }
        }
        // Port 0 lets the system pick a free port. The socket is closed right away so that the
        // port can be used again later.
        try (ServerSocket socket = new ServerSocket(0)) {
            controlPort = socket.getLocalPort();
        }
        Path projectJson = temp.resolve("sample/project.json");
        // Replaces every occurrence of 21100 in project.json with the chosen port before the build
        // reads the file. For example, 21100 becomes 54321 if that port was picked.
        Files.writeString(projectJson, Files.readString(projectJson).replace("21100", String.valueOf(controlPort)));
        project = temp.resolve("sample").toString();
        // Where service.build writes the repository, in the sibling work folder sample.work. The
        // upload tests send this file.
        repository = temp.resolve("sample.work/repository/OrderDemo/OrderDemo.rep").toString();
        // The build must exit with 0, or every test would lack its repository. Its output goes to
        // the console, not to the output field.
        assertEquals(0, CompilerCommandLine.run(new String[] {project, "service.build"}, System.out));
    }

    @BeforeEach
    void startBridge() throws Exception {
        // Each test gets a server of its own, so deploys and uploads start from that server's
        // initial state. Port 0 makes it pick a free port, which getPort reads back.
        bridge = new BridgeServer("admin", "secret", 0);
        url = "http://127.0.0.1:" + bridge.getPort();
    }

    @AfterEach
    void stopBridge() {
        bridge.stop();
    }

    /**
     * Runs the command line in this JVM with an autoflushing UTF-8 stream over a byte buffer. The
     * printed text is complete in the buffer when it is decoded into output, and the exit code is
     * returned.
     */
    private int run(String... args) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int exitCode = CompilerCommandLine.run(args, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        output = bytes.toString(StandardCharsets.UTF_8);
        return exitCode;
    }

    @Test
    void deployThroughTheRestApiRefusesASecondDeployWithoutOverwrite() throws Exception {
        assertEquals(0, run("deploy", project, url, "admin", "secret"), output);
        // The same deploy again exits with 1 because no overwrite argument is given.
        assertEquals(1, run("deploy", project, url, "admin", "secret"), output);
        assertTrue(output.contains("ERROR Service OrderDemo is already deployed"), output);
    }

    @Test
    void aWrongPasswordIsTheLoginErrorOfRestApiAndConsole() throws Exception {
        assertEquals(1, run("deploy", project, url, "admin", "wrong"), output);
        assertTrue(output.contains("ERROR error.deploy.login.failed"), output);
        assertEquals(1, run("upload", repository, url, "admin", "wrong"), output);
        assertTrue(output.contains("ERROR error.deploy.login.failed"), output);
    }

    @Test
    void uploadedServiceIsStartedAndStoppedThroughTheConsole() throws Exception {
        assertEquals(0, run("upload", repository, url, "admin", "secret"), output);
        assertEquals(0, run("service", "start", url, "admin", "secret", "OrderDemo"), output);
        assertEquals(0, run("service", "stop", url, "admin", "secret", "OrderDemo"), output);
        // With the extra arguments localhost and nodejs, the start fails with 1 and a not-deployed
        // message, although the same name started above without them.
        assertEquals(1, run("service", "start", url, "admin", "secret", "OrderDemo", "localhost", "nodejs"), output);
        assertTrue(output.contains("ERROR E2E Node.js Service OrderDemo is not deployed"), output);
    }

    @Test
    void debuggerOfARunningServiceKeepsBreakpoints() throws Exception {
        String debugger = url + "/debugger/OrderDemo";
        run("upload", repository, url, "admin", "secret");
        // Before the service is started, the debugger URL answers HTTP 503 and the job exits with
        // 1. The upload's exit code is not checked.
        assertEquals(1, run("debug", debugger, "status"), output);
        assertTrue(output.contains("HTTP 503"), output);

        run("service", "start", url, "admin", "secret", "OrderDemo");
        assertEquals(0, run("debug", debugger, "on"), output);
        assertEquals(0, run("debug", debugger, "add", "Review", "OrderDemo.xml", "Review_1"), output);
        assertEquals(0, run("debug", debugger, "breakpoints"), output);
        // The listed breakpoint joins the three add arguments as Review...OrderDemo.xml|Review_1.
        assertTrue(output.contains("<Breakpoint>Review...OrderDemo.xml|Review_1</Breakpoint>"), output);
        // This exit code is not asserted; only the printed mode is checked.
        run("debug", debugger, "status");
        assertTrue(output.contains("debug mode: On"), output);
    }

    /** The instance is created and its runtime started; the runtime stand-in refuses to run without a validated licence. */
    @Test
    void localInstanceIsNotRunWithoutAValidatedLicence() throws Exception {
        // System properties and System.in belong to the whole JVM. They are set only around this
        // run and restored in the finally block so they do not leak into other tests.
        System.setProperty("ch.e2e.builder.home", Paths.get("../stubs/src/main/bridge-home").toAbsolutePath().toString());
        System.setProperty("e2e.builder.license.file", "license.xml");
        InputStream in = System.in;
        // Commands the instance job reads from standard input, one per line, ending with stop.
        System.setIn(new ByteArrayInputStream("status\nreload classes.tab\nfilter Bridge Console level Debug\nstop\n"
                .getBytes(StandardCharsets.UTF_8)));
        try {
            // The exit code is ignored; only the printed answers are checked.
            run("instance", project);
        } finally {
            System.setIn(in);
            System.clearProperty("ch.e2e.builder.home");
            System.clearProperty("e2e.builder.license.file");
        }
        // reload and filter answer as status does
        assertTrue(output.contains("\nstopped\nstopped\nstopped\n"), output);
        assertTrue(output.contains("OrderDemo.OrderDemo.OrderDemo stopped"), output);
    }
}
