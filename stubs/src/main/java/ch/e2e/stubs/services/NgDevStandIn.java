/*
 * Stand-in for the ng-dev container of a dev stack (an Angular workspace with npm and the ng dev server),
 * which can't be had here. PUT /angular/sources (multipart part "zipFile") unpacks the sources into the folder
 * (replacing the old sources of their main project),
 * POST /angular/npm-install and /angular/serve answer 409 out of order (no sources, not installed),
 * /angular/stop always 200, POST /angular/build builds the main project (projects/*-main) of the sources sent
 * last like AngularCompilerStandIn and answers its dist folder as a zip.
 *
 * Usage: NgDevStandIn <folder> [port]   (0 or none: a free port, printed on start); ANGULAR_DEV_SERVICE_PORT=<port>
 */
package ch.e2e.stubs.services;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NgDevStandIn extends StandIn {

    private final Path folder;
    private boolean sources;
    private String main;
    private boolean installed;

    public static void main(String[] args) throws IOException {
        new NgDevStandIn(Paths.get(args[0]), port(args, 1)).started("ng-dev container");
    }

    public NgDevStandIn(Path folder, int port) throws IOException {
        super(port);
        this.folder = folder;
    }

    @Override
    protected synchronized void handle(HttpExchange exchange) throws IOException {
        switch (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath()) {
            case "PUT /angular/sources" -> {
                Part zip = part(exchange, "zipFile");
                if (zip == null) {
                    sendJson(exchange, 400, Map.of("message", "No zipFile part"));
                    return;
                }
                main = mainProject(zip.content());
                if (main != null && Files.exists(folder.resolve("projects").resolve(main))) {
                    // the sources replace the project's old ones
                    try (Stream<Path> old = Files.walk(folder.resolve("projects").resolve(main))) {
                        for (Path path : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                            Files.delete(path);
                        }
                    }
                }
                Files.createDirectories(folder);
                unzip(zip.content(), folder);
                sources = true;
                installed = false;
                answer(exchange, true, "sources unpacked");
            }
            // Unlike npm install, nothing is fetched or written to node_modules here. The flag
            // only records that sources were sent, so this answers 409 until the first PUT of
            // sources.
            case "POST /angular/npm-install" -> answer(exchange, installed = sources, "packages installed");
            case "POST /angular/serve" -> answer(exchange, installed, "serving");
            case "POST /angular/stop" -> answer(exchange, true, "stopped");
            case "POST /angular/build" -> {
                if (main == null) {
                    answer(exchange, false, "");
                    return;
                }
                AngularCompilerStandIn.build(folder, main);
                send(exchange, 200, "application/zip", zip(folder.resolve("dist").resolve(main)));
            }
            default -> sendJson(exchange, 404, Map.of("message", "Not found"));
        }
    }

    private void answer(HttpExchange exchange, boolean done, String state) throws IOException {
        if (done) {
            sendJson(exchange, 200, Map.of("message", state));
        } else {
            sendJson(exchange, 409, Map.of("message", "Workspace not ready: sources " + sources + ", installed " + installed));
        }
    }

    /** @return the main project (projects/*-main) of the sources, null if they hold none. */
    private static String mainProject(byte[] content) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String[] names = entry.getName().split("/");
                if (names.length > 1 && names[0].equals("projects") && names[1].endsWith("-main")) {
                    return names[1];
                }
            }
        }
        return null;
    }
}
