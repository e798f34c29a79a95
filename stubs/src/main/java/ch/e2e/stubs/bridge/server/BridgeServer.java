/*
 * Stand-in for a Bridge server (the E2E Bridge that deployed services run on, with its admin console and
 * REST API), which can't be had here. It listens on the loopback address only and answers what the compiler's
 * deploy jobs ask of a Bridge: the console login (form fields j_username/j_password, a session cookie), the
 * legacy repository upload of the console, the REST deploy API (Basic authentication), the start and stop
 * pages of the console and the debugger of a running service. Deployed services live in memory only; their
 * names are read from the deploy.xml of the uploaded repository.
 *
 * Usage: BridgeServer <user> <password> [port]   (0 or none: a free port, printed on start)
 *   console login    POST /admin/Console/Welcome
 *   console upload   POST /admin/Console/BridgeInstanceConfigurationUpload   (multipart input_repository, input_overwrite, input_startup)
 *   REST deploy      POST /bridge/rest/services/xuml?overwrite=&startup=      (multipart uploadFile)
 *   start / stop     POST /admin/Console/BridgeInstanceConfigurationCmdStart|Stop, /admin/Console/{nodejs,java}/service/Configuration
 *   debugger         POST /debugger/<service>                                  (<Debugger><Action/></Debugger>)
 */
package ch.e2e.stubs.bridge.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeServer {

    private static final String CONSOLE = "/admin/Console/";
    private static final String XUML = "E2E xUML Service";
    private static final Pattern NAME = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\"");

    private final HttpServer server;
    private final String user;
    private final String password;
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();
    private final Map<String, Service> services = new ConcurrentHashMap<>();

    /** A deployed service with the state of its debugger */
    private static class Service {
        final String type;
        boolean running;
        boolean debugging;
        final Set<String> breakpoints = new TreeSet<>();
        final Set<String> exceptions = new TreeSet<>();

        Service(String type) {
            this.type = type;
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("Usage: BridgeServer <user> <password> [port]");
            System.exit(2);
        }
        BridgeServer bridge = new BridgeServer(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("Bridge server stand-in on http://127.0.0.1:" + bridge.getPort() + "/ (user " + args[0] + ")");
    }

    public BridgeServer(String user, String password, int port) throws IOException {
        this.user = user;
        this.password = password;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.equals(CONSOLE + "Welcome")) {
                login(exchange, form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals("/bridge/rest/services/xuml")) {
                restDeploy(exchange, body);
            } else if (path.startsWith("/debugger/")) {
                debugger(exchange, path.substring("/debugger/".length()), body);
            } else if (!path.startsWith(CONSOLE)) {
                send(exchange, 404, "text/plain", "Not found: " + path);
            } else if (!sessions.contains(cookie(exchange))) {
                sendResult(exchange, "ERROR", "Permission denied: not logged in");
            } else if (path.equals(CONSOLE + "BridgeInstanceConfigurationUpload")) {
                Map<String, byte[]> parts = multipart(exchange, body);
                sendResult(exchange, deploy(parts.get("input_repository"), value(parts, "input_overwrite"), value(parts, "input_startup")));
            } else if (path.startsWith(CONSOLE + "BridgeInstanceConfigurationCmd")) {
                control(exchange, XUML, form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals(CONSOLE + "nodejs/service/Configuration")) {
                control(exchange, "E2E Node.js Service", form(new String(body, StandardCharsets.UTF_8)));
            } else if (path.equals(CONSOLE + "java/service/Configuration")) {
                control(exchange, "E2E Java Service", form(new String(body, StandardCharsets.UTF_8)));
            } else {
                send(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The console login: a redirect to the requested page with a session cookie, 401 on wrong credentials */
    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (user.equals(form.get("j_username")) && password.equals(form.get("j_password"))) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
            exchange.getResponseHeaders().add("Location", CONSOLE + "Welcome");
            exchange.sendResponseHeaders(302, -1);
        } else {
            send(exchange, 401, "text/plain", "Login failed");
        }
    }

    private void restDeploy(HttpExchange exchange, byte[] body) throws Exception {
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            send(exchange, 401, "text/plain", "Unauthorized");
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String[] result = deploy(multipart(exchange, body).get("uploadFile"), query.get("overwrite"), query.get("startup"));
        int status = result[0].equals("OK") ? 200 : 409;
        send(exchange, status, "application/json", "{\"status\":\"" + status + "\",\"message\":\"" + result[1] + "\"}");
    }

    /** Deploys a repository: registers the service named in its deploy.xml; returns status and message */
    private String[] deploy(byte[] repository, String overwrite, String startup) throws Exception {
        if (repository == null) {
            return new String[] {"ERROR", "No repository uploaded"};
        }
        Element configuration = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(repository))) {
            for (ZipEntry entry; configuration == null && (entry = zip.getNextEntry()) != null;) {
                if (entry.getName().equals("deploy.xml")) {
                    Document deploy = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(zip.readAllBytes()));
                    configuration = (Element) deploy.getElementsByTagName("BridgeConfiguration").item(0);
                }
            }
        }
        if (configuration == null) {
            return new String[] {"ERROR", "The repository has no deploy.xml with a BridgeConfiguration"};
        }
        String name = configuration.getAttribute("name");
        if (services.containsKey(name) && !Boolean.parseBoolean(overwrite)) {
            return new String[] {"ERROR", "Service " + name + " is already deployed"};
        }
        Service service = new Service(XUML);
        service.running = Boolean.parseBoolean(startup);
        services.put(name, service);
        System.out.println("deployed " + name + (service.running ? " (started)" : ""));
        return new String[] {"OK", "Service " + name + " deployed" + (service.running ? " and started" : "")};
    }

    private void control(HttpExchange exchange, String type, Map<String, String> form) throws IOException {
        String name = form.get("instance");
        Service service = services.get(name);
        if (service == null || !service.type.equals(type)) {
            sendResult(exchange, "ERROR", type + " " + name + " is not deployed on node " + form.get("node"));
            return;
        }
        service.running = form.containsKey("action_START");
        System.out.println((service.running ? "started " : "stopped ") + name);
        sendResult(exchange, "OK", type + " " + name + (service.running ? " started" : " stopped"));
    }

    /** The debugger of a running service: switch on/off, status, breakpoints and exception breakpoints */
    private void debugger(HttpExchange exchange, String name, byte[] body) throws Exception {
        Service service = services.get(name);
        if (service == null || !service.running) {
            send(exchange, 503, "text/plain", "Service " + name + " is not running");
            return;
        }
        Element action = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(body)).getDocumentElement().getFirstChild();
        String text = action.getTextContent().trim();
        String exception = "<ExceptionBreakpoint domain=\"" + action.getAttribute("domain") + "\" code=\"" + action.getAttribute("code") + "\"/>";
        StringBuilder answer = new StringBuilder();
        synchronized (service) {
            switch (action.getNodeName()) {
                case "SwitchOn", "SwitchOff" -> service.debugging = action.getNodeName().equals("SwitchOn");
                case "Status" -> answer.append("<Status>").append(service.debugging ? "On" : "Off").append("</Status>");
                case "AddBreakpoint" -> service.breakpoints.add(text);
                case "RemoveBreakpoint" -> service.breakpoints.remove(text);
                case "ClearBreakpoints" -> service.breakpoints.clear();
                case "AddException" -> service.exceptions.add(exception);
                case "RemoveException" -> service.exceptions.remove(exception);
                case "ClearExceptions" -> service.exceptions.clear();
                case "Cancel" -> { }
                case "GetBreakpoints" -> {
                    answer.append("<Breakpoints>");
                    service.breakpoints.forEach(id -> answer.append("<Breakpoint>").append(escape(id)).append("</Breakpoint>"));
                    answer.append("</Breakpoints>");
                }
                case "GetExceptions" -> answer.append("<Exceptions>").append(String.join("", service.exceptions)).append("</Exceptions>");
                default -> {
                    // stepping needs a running request of the service, which this stand-in never has
                    send(exchange, 400, "text/plain", "Unsupported debugger action " + action.getNodeName());
                    return;
                }
            }
        }
        send(exchange, 200, "text/xml; charset=utf-8", "<Debugger>" + (answer.length() == 0 ? "<Accepted/>" : answer) + "</Debugger>");
    }

    private static void sendResult(HttpExchange exchange, String... statusAndMessage) throws IOException {
        send(exchange, 200, "text/xml; charset=utf-8", "<Result xmlns=\"http://e2e.ch/bridge\"><Status>" + statusAndMessage[0]
                + "</Status><Message>" + escape(statusAndMessage[1]) + "</Message></Result>");
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }

    private static String cookie(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher session = Pattern.compile("JSESSIONID=([^;]*)").matcher(cookie == null ? "" : cookie);
        return session.find() ? session.group(1) : "";
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : (encoded == null ? "" : encoded).split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String value(Map<String, byte[]> parts, String name) {
        return parts.containsKey(name) ? new String(parts.get(name), StandardCharsets.UTF_8) : null;
    }

    /**
     * Splits a multipart/form-data body into its parts by name. The header lines of a part end at the first line
     * that is neither empty nor a header, as the compiler's own multipart writer puts blank lines between them.
     */
    private static Map<String, byte[]> multipart(HttpExchange exchange, byte[] body) {
        Matcher boundaryMatcher = Pattern.compile("boundary=\"?([^\";]+)").matcher(exchange.getRequestHeaders().getFirst("Content-Type"));
        boundaryMatcher.find();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundaryMatcher.group(1);
        Map<String, byte[]> parts = new HashMap<>();
        for (int start = text.indexOf(delimiter); start >= 0;) {
            int end = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            int line = text.indexOf('\n', start) + 1;
            if (end < 0 || line <= 0 || line > end) {
                break;
            }
            String name = null;
            for (int next; line < end && (next = text.indexOf('\n', line)) >= 0 && next <= end; line = next + 1) {
                String header = text.substring(line, next).trim();
                if (!header.isEmpty() && !header.matches("[A-Za-z-]+:.*")) {
                    break;
                }
                Matcher nameMatcher = NAME.matcher(header);
                if (header.startsWith("Content-Disposition") && nameMatcher.find()) {
                    name = nameMatcher.group(1);
                }
            }
            if (name != null) {
                parts.put(name, text.substring(Math.min(line, end), end).getBytes(StandardCharsets.ISO_8859_1));
            }
            start = end + 2;
        }
        return parts;
    }
}
