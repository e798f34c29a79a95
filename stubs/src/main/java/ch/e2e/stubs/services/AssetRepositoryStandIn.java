/*
 * Stand-in for the asset repository, which holds the libraries (.xlib files) the compiler downloads and
 * can't be had here. It serves GET <ASSET_REPOSITORY_XLIB_PATH>/{repository}/{name}/{version} (the shape of
 * ch.e2e.builder.compiler.assetRepository.AssetRepositoryService) from the file
 * <folder>/{repository}/{name}/{version}.xlib, and answers 404 where there is none.
 *
 * Usage: AssetRepositoryStandIn <folder> [port]   (0 or none: a free port, printed on start);
 *        ASSET_REPOSITORY_HOSTNAME=127.0.0.1 ASSET_REPOSITORY_PORT=<port>
 */
package ch.e2e.stubs.services;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

public class AssetRepositoryStandIn extends StandIn {

    private final Path folder;

    public static void main(String[] args) throws IOException {
        new AssetRepositoryStandIn(Paths.get(args[0]), port(args, 1)).started("Asset repository");
    }

    public AssetRepositoryStandIn(Path folder, int port) throws IOException {
        super(port);
        this.folder = folder;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        // the decoded path: .../{repository}/{name}/{version}
        String[] segments = exchange.getRequestURI().getPath().split("/");
        Path xlib = segments.length < 3 ? null : folder.resolve(segments[segments.length - 3])
                .resolve(segments[segments.length - 2]).resolve(segments[segments.length - 1] + ".xlib");
        if (!exchange.getRequestMethod().equals("GET") || xlib == null || !Files.isRegularFile(xlib)) {
            sendJson(exchange, 404, Map.of("message", "No library at " + exchange.getRequestURI().getPath()));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(xlib));
    }
}
