/*
 * Stand-in for the service repository, the server that starts the dev stacks of the projects (an xuml-dev and
 * an ng-dev container each) on other machines and can't be had here. It keeps the dev stacks in memory and
 * answers POST, GET and DELETE of <SERVICE_REPOSITORY_DEV_STACK_PATH>[/{id}]; the containers it hands out are
 * the local container stand-ins (XumlDevStandIn, NgDevStandIn) at the given host name, reached through the
 * ports XUML_DEV_SERVICE_PORT and ANGULAR_DEV_SERVICE_PORT. Labels come back with the prefix
 * com.elrorio-pas.custom-label.<type>. like the containers' labels.
 *
 * Usage: ServiceRepositoryStandIn [port [container host name]]   (0 or none: a free port, printed on start;
 *        host name default 127.0.0.1); SERVICE_REPOSITORY_HOSTNAME=127.0.0.1 SERVICE_REPOSITORY_PORT=<port>
 */
package ch.e2e.stubs.services;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceRepositoryStandIn extends StandIn {

    private static final String LABEL_PREFIX = "com.elrorio-pas.custom-label.";

    private final String containerHost;
    private final Map<String, ObjectNode> stacks = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        new ServiceRepositoryStandIn(port(args, 0), args.length > 1 ? args[1] : "127.0.0.1").started("Service repository");
    }

    public ServiceRepositoryStandIn(int port, String containerHost) throws IOException {
        super(port);
        this.containerHost = containerHost;
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        if (!authorized(exchange)) {
            return;
        }
        // .../<dev stack path>[/{id}]
        String[] path = exchange.getRequestURI().getPath().replaceAll("/+$", "").split("/");
        String id = path.length > 2 ? path[path.length - 1] : null;
        switch (exchange.getRequestMethod() + (id == null ? "" : " id")) {
            case "POST" -> sendJson(exchange, 201, create(json.readTree(exchange.getRequestBody())));
            case "GET" -> sendJson(exchange, 200, json.createArrayNode().addAll(stacks.values()));
            case "GET id", "DELETE id" -> {
                ObjectNode stack = exchange.getRequestMethod().equals("GET") ? stacks.get(id) : stacks.remove(id);
                if (stack == null) {
                    sendJson(exchange, 404, Map.of("message", "No dev stack " + id));
                } else {
                    sendJson(exchange, 200, stack);
                }
            }
            default -> sendJson(exchange, 405, Map.of("message", "Method not allowed"));
        }
    }

    private ObjectNode create(JsonNode request) {
        String stackId = "dev-stack-" + ids.incrementAndGet();
        ObjectNode stack = json.createObjectNode().put("id", stackId);
        ArrayNode containers = stack.putArray("stack");
        for (JsonNode container : request.path("stack")) {
            String type = container.path("type").asText();
            ObjectNode labels = json.createObjectNode();
            container.path("labels").fields().forEachRemaining(
                    label -> labels.set(LABEL_PREFIX + type + "." + label.getKey(), label.getValue()));
            containers.addObject().put("type", type).put("id", stackId + "-" + type).put("hostname", containerHost)
                    .set("labels", labels);
        }
        stacks.put(stackId, stack);
        return stack;
    }
}
