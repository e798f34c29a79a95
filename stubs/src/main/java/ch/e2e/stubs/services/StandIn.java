/*
 * Base of the stand-ins for the outside services the compiler jobs talk to (Keycloak, asset repository,
 * Angular compiler service, service repository and its dev containers), which can't be had here: a plain JDK
 * HTTP server on the loopback address with the small helpers they share (JSON and file answers, bearer
 * check, multipart parts, zips).
 */
package ch.e2e.stubs.services;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public abstract class StandIn {

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    protected final ObjectMapper json = new ObjectMapper();
    private final HttpServer server;

    /** A part of a multipart request: the file name it was sent with and its content. */
    public record Part(String filename, byte[] content) {
    }

    protected StandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** @return the port of the command line argument at the index, or 0 (a free port) if it is not given. */
    protected static int port(String[] args, int index) {
        return args.length > index ? Integer.parseInt(args[index]) : 0;
    }

    protected void started(String name) {
        System.out.println(name + " stand-in listening on http://127.0.0.1:" + getPort());
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            handle(exchange);
        } catch (Exception e) {
            sendJson(exchange, 500, Map.of("message", e.toString()));
        } finally {
            exchange.close();
        }
    }

    /** Answers one request. */
    protected abstract void handle(HttpExchange exchange) throws Exception;

    /** @return true if the request has a bearer token; else answers 401. */
    protected boolean authorized(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization != null && authorization.startsWith("Bearer ") && authorization.length() > 7) {
            return true;
        }
        sendJson(exchange, 401, Map.of("message", "Unauthorized"));
        return false;
    }

    protected static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    protected void sendJson(HttpExchange exchange, int status, Object value) throws IOException {
        send(exchange, status, "application/json", json.writeValueAsBytes(value));
    }

    /** @return the part of a multipart/form-data request with the name, or null. */
    protected static Part part(HttpExchange exchange, String name) throws IOException {
        Matcher boundary = BOUNDARY.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            return null;
        }
        // ISO-8859-1 maps every byte to one char, so the content survives the round trip
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            Matcher partName = PART_NAME.matcher(headers);
            if (partName.find() && partName.group(1).equals(name)) {
                Matcher fileName = FILE_NAME.matcher(headers);
                String content = part.substring(headerEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                return new Part(fileName.find() ? fileName.group(1) : name, content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return null;
    }

    /** @return the files below the folder as a zip, named relative to the folder. */
    protected static byte[] zip(Path folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> files = Files.walk(folder)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile).sorted()::iterator) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                Files.copy(file, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** Unpacks a zip into the folder. */
    protected static void unzip(byte[] content, Path folder) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path file = folder.resolve(entry.getName()).normalize();
                if (!file.startsWith(folder.normalize())) {
                    throw new IOException("Entry " + entry.getName() + " is outside of " + folder);
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(file);
                } else {
                    Files.createDirectories(file.getParent());
                    Files.copy(zip, file, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
