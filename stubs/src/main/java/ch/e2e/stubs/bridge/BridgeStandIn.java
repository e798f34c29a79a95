/*
 * Stand-in for the Bridge server (the xUML runtime that runs the deployed services and records their
 * traces), which can't be had here. It listens on the loopback address only and answers what the Trace
 * Analyzer asks of a Bridge: the SOAP services of its WSDLs (with a bridge:Trace header when a trace is
 * asked for), the WSDLs themselves, the trace REST API of the control port, the XML-over-POST protocol of a
 * Bridge location (trace and persistent-state actions) and the Keycloak token endpoint. Every answer is
 * computed from the requests; the traces and configurations live in memory only.
 *
 * Usage: BridgeStandIn [port]   (0 or none: a free port, printed on start)
 */
package ch.e2e.stubs.bridge;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class BridgeStandIn {

    static final String BRIDGE_NS = "http://e2e.ch/bridge";
    static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String TOKEN_PATH = "/keycloak/realms/PAS/protocol/openid-connect/token";
    private static final Pattern REST = Pattern.compile(".*/trace/(configurations|identifiers|traces)/([^/]+)(?:/([^/]+))?");
    private static final String XML = "text/xml; charset=utf-8";
    private static final String JSON = "application/json";

    private final HttpServer server;
    private final TraceStore store = new TraceStore();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final ObjectMapper json = new ObjectMapper();

    public static void main(String[] args) throws IOException {
        BridgeStandIn bridge = new BridgeStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Bridge stand-in listening on http://127.0.0.1:" + bridge.getPort());
    }

    public BridgeStandIn(int port) throws IOException {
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
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Matcher rest = REST.matcher(path);
            // The token path is matched by its end under any prefix and for any HTTP method,
            // unlike Keycloak, whose token endpoint takes POST requests.
            if (path.endsWith(TOKEN_PATH)) {
                token(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
                reply(exchange, 401, "text/plain", "Unknown bearer token");
            } else if ("GET".equals(method) && ("wsdl".equalsIgnoreCase(exchange.getRequestURI().getQuery())
                    || path.endsWith(".wsdl"))) {
                String service = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.wsdl$", "");
                reply(exchange, 200, XML, Wsdl.create(service, "http://127.0.0.1:" + getPort() + "/" + service));
            } else if (rest.matches()) {
                rest(exchange, method, rest.group(1), decode(rest.group(2)),
                        rest.group(3) == null ? null : decode(rest.group(3)), body);
            } else if ("POST".equals(method)) {
                post(exchange, parse(body));
            } else {
                reply(exchange, 404, "text/plain", "Not found: " + path);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", e.toString());
        } finally {
            exchange.close();
        }
    }

    /** Bearer tokens must be ones this server handed out; other credentials are taken as they are */
    private boolean authorized(String authorization) {
        return authorization == null || !authorization.startsWith("Bearer ")
                || tokens.contains(authorization.substring("Bearer ".length()));
    }

    private void token(HttpExchange exchange, String form) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : form.split("&")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                fields.put(decode(pair.substring(0, index)), decode(pair.substring(index + 1)));
            }
        }
        Map<String, String> answer = new HashMap<>();
        // Any non-empty username and password get a token, and grant_type is ignored. A failed
        // sign-in is still answered with status 200 below. Keycloak instead checks the
        // credentials, and OAuth2 token endpoints answer errors with status 400 or 401.
        if (fields.getOrDefault("username", "").isEmpty() || fields.getOrDefault("password", "").isEmpty()) {
            answer.put("error", "invalid_grant");
            answer.put("error_description", "Invalid user credentials");
        } else {
            String token = Base64.getUrlEncoder().withoutPadding().encodeToString(
                    (fields.get("username") + ":" + System.nanoTime()).getBytes(StandardCharsets.UTF_8));
            // A token stays valid until the server stops, and the answer holds only access_token.
            // Keycloak's tokens expire, and its answers also carry expires_in and token_type.
            tokens.add(token);
            answer.put("access_token", token);
        }
        reply(exchange, 200, JSON, json.writeValueAsString(answer));
    }

    private void rest(HttpExchange exchange, String method, String resource, String classifier, String id,
            byte[] body) throws Exception {
        String key = method + " " + resource;
        if ("PUT configurations".equals(key)) {
            JsonNode configuration = json.readTree(body);
            List<String> activities = new ArrayList<>();
            configuration.path("inspectedActivities").forEach(activity -> activities.add(activity.asText()));
            store.setConfiguration(classifier, configuration.path("traceLevel").asText("None"),
                    configuration.path("maxSize").asInt(-1), activities);
            reply(exchange, 200, JSON, "{}");
        } else if ("GET configurations".equals(key)) {
            TraceStore.Configuration configuration = store.getConfiguration(classifier);
            Map<String, Object> answer = new HashMap<>();
            answer.put("traceLevel", configuration == null ? "None" : configuration.level);
            answer.put("maxSize", configuration == null ? -1 : configuration.maxSize);
            answer.put("inspectedActivities", configuration == null ? List.of() : configuration.activities);
            reply(exchange, 200, JSON, json.writeValueAsString(answer));
        } else if ("DELETE configurations".equals(key)) {
            store.deleteConfiguration(classifier);
            reply(exchange, 200, JSON, "{}");
        } else if ("GET identifiers".equals(key)) {
            List<Map<String, Object>> identifiers = new ArrayList<>();
            for (TraceStore.Trace trace : store.getTraces(classifier)) {
                identifiers.add(Map.of("classifier", classifier, "id", trace.id, "firstEntry", trace.first.toString(),
                        "lastEntry", trace.last.toString(), "displayName", trace.displayName));
            }
            reply(exchange, 200, JSON, json.writeValueAsString(Map.of("identifiers", identifiers)));
        } else if ("GET traces".equals(key) && id != null) {
            TraceStore.Trace trace = store.getTrace(classifier, id);
            if (trace == null) {
                reply(exchange, 404, "text/plain", "No trace " + id + " of " + classifier);
            } else {
                reply(exchange, 200, "application/xml", serialize(store.traceLog(trace)));
            }
        } else if ("DELETE traces".equals(key)) {
            store.deleteTraces(classifier);
            reply(exchange, 200, JSON, "{}");
        } else {
            reply(exchange, 405, "text/plain", key + " is not supported");
        }
    }

    private void post(HttpExchange exchange, Document request) throws Exception {
        Element root = request.getDocumentElement();
        if (SOAP_NS.equals(root.getNamespaceURI()) && "Envelope".equals(root.getLocalName())) {
            Document answer = soap(root);
            boolean fault = child(answer.getDocumentElement(), "Body").getFirstChild().getLocalName().equals("Fault");
            // X-Bridge: NoErrorReturn asks for a fault with status 200, so that its trace can be read
            reply(exchange, fault && !"NoErrorReturn".equals(exchange.getRequestHeaders().getFirst("X-Bridge"))
                    ? 500 : 200, XML, serialize(answer));
        } else if ("trace".equals(root.getLocalName()) || "pstate".equals(root.getLocalName())) {
            reply(exchange, 200, XML, serialize(store.action(root.getLocalName(), text(root, "action"),
                    text(root, "classifier"), text(root, "identifier"), root)));
        } else {
            reply(exchange, 400, "text/plain", "Unknown request " + root.getNodeName());
        }
    }

    /** Answer a SOAP operation: its parameters are echoed in <code>&lt;operation&gt;Response</code>; echo refuses
     * an empty text with a fault. A Trace header of the request is answered with the trace of the call (with the
     * error of a refused one), and a call that succeeded is recorded as a trace for every classifier whose tracing
     * is enabled. */
    private Document soap(Element envelope) throws Exception {
        Document answer = TraceStore.newDocument();
        Element answerEnvelope = (Element) answer.appendChild(answer.createElementNS(SOAP_NS, "soap:Envelope"));
        Element header = (Element) answerEnvelope.appendChild(answer.createElementNS(SOAP_NS, "soap:Header"));
        Element answerBody = (Element) answerEnvelope.appendChild(answer.createElementNS(SOAP_NS, "soap:Body"));
        Element body = child(envelope, "Body");
        Element operation = body == null ? null : firstElement(body);
        if (operation == null) {
            Element fault = (Element) answerBody.appendChild(answer.createElementNS(SOAP_NS, "soap:Fault"));
            fault.appendChild(answer.createElement("faultcode")).setTextContent("soap:Client");
            fault.appendChild(answer.createElement("faultstring")).setTextContent("The request has no operation");
            return answer;
        }
        String error = "echo".equals(operation.getLocalName()) && operation.getTextContent().trim().isEmpty()
                ? "echo refuses an empty text" : null;
        if (error != null) {
            Element fault = (Element) answerBody.appendChild(answer.createElementNS(SOAP_NS, "soap:Fault"));
            fault.appendChild(answer.createElement("faultcode")).setTextContent("soap:Server");
            fault.appendChild(answer.createElement("faultstring")).setTextContent(error);
        } else {
            String name = operation.getLocalName() + "Response";
            Element response = (Element) answerBody.appendChild(answer.createElementNS(operation.getNamespaceURI(),
                    operation.getNamespaceURI() == null ? name : "op:" + name));
            for (Element parameter = firstElement(operation); parameter != null; parameter = nextElement(parameter)) {
                response.appendChild(answer.importNode(parameter, true));
            }
        }
        Element headerOfRequest = child(envelope, "Header");
        Element trace = headerOfRequest == null ? null
                : (Element) headerOfRequest.getElementsByTagNameNS(BRIDGE_NS, "Trace").item(0);
        String level = trace == null ? "None" : trace.getAttribute("level");
        if ("Full".equals(level) || "Moderate".equals(level)) {
            header.appendChild(TraceStore.trace(answer, "bridge:Trace", operation, "Full".equals(level), error));
        }
        if (error == null) {
            store.record(operation);
        }
        return answer;
    }

    private static Element child(Element parent, String localName) {
        for (Element e = firstElement(parent); e != null; e = nextElement(e)) {
            if (localName.equals(e.getLocalName())) {
                return e;
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        Element e = child(parent, localName);
        return e == null ? null : e.getTextContent().trim();
    }

    static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && !(n instanceof Element)) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static Document parse(byte[] body) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    static String serialize(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(document), new StreamResult(writer));
        return writer.toString();
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
