/*
 * Stand-in for the local Bridge runtime (the native bridgeserver binary that the Builder starts for a local
 * instance of a deployment), which can't be had here. Started by the script bridgeserver of
 * stubs/src/main/bridge-home/bin/runtime/linux/bin in the instance home, it reads the control port from the
 * instance's deploy.xml (first Service@controlPort, placeholders already replaced by the instance settings;
 * 20000 without one), writes server.pid (read by the instance's kill script) and answers on the control port
 * what BridgeInstanceController asks: POST <Status/>, POST <Reload><Change file/></Reload>, PUT /api/stop and
 * PUT /api/log/channels/{channel}/sinks/{sink}/filters. It needs the JDK only, so the script runs it from this
 * source file.
 *
 * Usage (in the instance home): LocalBridgeRuntime repository <tabfiles folder>
 */
package ch.e2e.stubs.bridge.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalBridgeRuntime {

    private static final Pattern CONTROL_PORT = Pattern.compile("controlPort=\"(\\d+)\"");
    private static final Pattern CHANGE = Pattern.compile("<Change file=\"([^\"]*)\"");
    private static final Pattern FILTERS = Pattern.compile("/api/log/channels/([^/]+)/sinks/([^/]+)/filters");

    private static volatile String status = "Startup";

    public static void main(String[] args) throws IOException {
        File tabfiles = new File(args.length > 1 ? args[1] : "repository/tabfiles");
        File deploy = new File("deploy.xml");
        Matcher port = CONTROL_PORT.matcher(deploy.exists() ? Files.readString(deploy.toPath()) : "");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                port.find() ? Integer.parseInt(port.group(1)) : 20000), 0);
        Path pid = Path.of("server.pid");
        Files.writeString(pid, String.valueOf(ProcessHandle.current().pid()));
        server.createContext("/", exchange -> {
            try (exchange) {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String path = exchange.getRequestURI().getPath();
                Matcher filters = FILTERS.matcher(path);
                Matcher change = CHANGE.matcher(request);
                if (path.equals("/api/stop")) {
                    status = "Shutdown";
                    send(exchange, "application/json", "{}");
                    System.out.println("stopping");
                    new Thread(() -> {
                        server.stop(1);
                        pid.toFile().delete();
                        System.exit(0);
                    }).start();
                } else if (filters.matches()) {
                    System.out.println("log filters of channel " + filters.group(1) + ", sink " + filters.group(2) + ": " + request);
                    send(exchange, "application/json", request);
                } else if (request.contains("<Status")) {
                    send(exchange, "text/xml; charset=utf-8", "<Status><System>" + status + "</System></Status>");
                } else if (request.contains("<Reload") && change.find()) {
                    boolean found = new File(tabfiles, change.group(1)).isFile();
                    System.out.println("reload " + change.group(1) + (found ? "" : " (not found)"));
                    send(exchange, "text/xml; charset=utf-8", "<Reload><Change file=\"" + change.group(1) + "\" status=\""
                            + (found ? "OK" : "ERROR") + "\"/></Reload>");
                } else {
                    exchange.sendResponseHeaders(400, -1);
                }
            }
        });
        server.start();
        status = "Running";
        System.out.println("Bridge runtime stand-in running, control port " + server.getAddress().getPort() + ", tabfiles " + tabfiles);
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
