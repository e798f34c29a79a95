/*
 * Stand-in for the Angular compiler service, which builds the generated Angular workspaces of the compiler
 * (ng build on a shared file system) and can't be had here. POST angular/build with
 * {"workspacePath", "projectName", "nodeCommands"} writes <workspacePath>/dist/<projectName> from
 * projects/<projectName> without Angular: package.json and the index.html, favicon and assets of src are
 * copied, the TypeScript sources are bundled as they are into main.js. The node commands run in a shell in
 * the workspace, by hook (before-build, after-build) and order, e.g. "cd dist/<name> && npm pack".
 *
 * Usage: AngularCompilerStandIn [port]   (0 or none: a free port, printed on start);
 *        AngularBuildTask.xuml.angular.compiler.service.url=http://127.0.0.1:<port> (environment or system property)
 */
package ch.e2e.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class AngularCompilerStandIn extends StandIn {

    public static void main(String[] args) throws IOException {
        new AngularCompilerStandIn(port(args, 0)).started("Angular compiler service");
    }

    public AngularCompilerStandIn(int port) throws IOException {
        super(port);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("POST") || !exchange.getRequestURI().getPath().endsWith("/angular/build")) {
            sendJson(exchange, 404, Map.of("message", "Not found"));
            return;
        }
        JsonNode project = json.readTree(exchange.getRequestBody());
        Path workspace = Paths.get(project.path("workspacePath").asText());
        List<JsonNode> commands = new ArrayList<>();
        project.path("nodeCommands").forEach(commands::add);
        commands.sort(Comparator.comparing(command -> command.path("order").asInt()));
        StringBuilder output = new StringBuilder();
        try {
            runCommands(commands, "before-build", workspace, output);
            output.append(build(workspace, project.path("projectName").asText()));
            runCommands(commands, "after-build", workspace, output);
        } catch (IOException | InterruptedException e) {
            sendJson(exchange, 500, Map.of("message", output + e.getMessage()));
            return;
        }
        sendJson(exchange, 200, Map.of("output", output.toString()));
    }

    private static void runCommands(List<JsonNode> commands, String hook, Path workspace, StringBuilder output)
            throws IOException, InterruptedException {
        for (JsonNode command : commands) {
            if (command.path("hook").asText().equals(hook)) {
                boolean windows = System.getProperty("os.name").startsWith("Windows");
                Process process = new ProcessBuilder(windows ? "cmd" : "sh", windows ? "/c" : "-c",
                        command.path("command").asText())
                        .directory(workspace.toFile()).redirectErrorStream(true).start();
                output.append(new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                if (process.waitFor() != 0) {
                    throw new IOException("Command failed: " + command.path("command").asText());
                }
            }
        }
    }

    /**
     * Builds the project of the workspace into dist/&lt;project&gt;.
     *
     * @return the build output.
     */
    static String build(Path workspace, String projectName) throws IOException {
        Path project = workspace.resolve("projects").resolve(projectName);
        if (!Files.isDirectory(project)) {
            throw new IOException("Project '" + projectName + "' does not exist in " + workspace + ".");
        }
        Path dist = workspace.resolve("dist").resolve(projectName);
        if (Files.exists(dist)) {
            try (Stream<Path> old = Files.walk(dist)) {
                for (Path path : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        }
        Files.createDirectories(dist);
        if (Files.exists(project.resolve("package.json"))) {
            Files.copy(project.resolve("package.json"), dist.resolve("package.json"));
        }
        Path src = project.resolve("src");
        StringBuilder main = new StringBuilder();
        int sources = 0;
        if (Files.isDirectory(src)) {
            try (Stream<Path> files = Files.walk(src)) {
                for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                    String name = src.relativize(file).toString().replace('\\', '/');
                    if (name.endsWith(".ts") && !name.endsWith(".spec.ts")) {
                        // Unlike ng build, which compiles TypeScript to JavaScript, the sources go
                        // into main.js as they are, sorted by path, each after a "// <path under
                        // src>" line.
                        main.append("// ").append(name).append('\n').append(Files.readString(file)).append('\n');
                        sources++;
                    } else if (name.equals("index.html") || name.equals("favicon.ico") || name.startsWith("assets/")) {
                        Files.createDirectories(dist.resolve(name).getParent());
                        Files.copy(file, dist.resolve(name));
                    }
                }
            }
        }
        Files.writeString(dist.resolve("main.js"), main);
        return "Built project " + projectName + " (" + sources + " TypeScript sources) into " + dist + "\n";
    }
}
