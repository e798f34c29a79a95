/*
 * Stand-in for the xuml-dev container of a dev stack (an xUML runtime that deploys the repository sent to it),
 * which can't be had here. PUT /repository with the multipart part "repository" stores the repository file in
 * the folder and answers 201.
 *
 * Usage: XumlDevStandIn <folder> [port]   (0 or none: a free port, printed on start); XUML_DEV_SERVICE_PORT=<port>
 */
package ch.e2e.stubs.services;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class XumlDevStandIn extends StandIn {

    private final Path folder;

    public static void main(String[] args) throws IOException {
        new XumlDevStandIn(Paths.get(args[0]), port(args, 1)).started("xuml-dev container");
    }

    public XumlDevStandIn(Path folder, int port) throws IOException {
        super(port);
        this.folder = folder;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestMethod().equals("PUT") || !exchange.getRequestURI().getPath().equals("/repository")) {
            sendJson(exchange, 404, Map.of("message", "Not found"));
            return;
        }
        Part repository = part(exchange, "repository");
        if (repository == null) {
            sendJson(exchange, 400, Map.of("message", "No repository part"));
            return;
        }
        Files.createDirectories(folder);
        Files.write(folder.resolve(Paths.get(repository.filename()).getFileName()), repository.content());
        sendJson(exchange, 201, Map.of("repository", repository.filename()));
    }
}
