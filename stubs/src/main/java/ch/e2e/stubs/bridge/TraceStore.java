/*
 * Part of the stand-in for the Bridge server (see BridgeStandIn): the trace configurations of the classifiers,
 * the traces the Bridge recorded for them (which double as the persistent-state objects of a persistent-state
 * classifier) and the answers of the XML-over-POST protocol of a Bridge location.
 */
package ch.e2e.stubs.bridge;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class TraceStore {

    static final String VERSION = "Bridge_7_1_0";

    static class Configuration {
        final String level;
        final int maxSize;
        final List<String> activities;

        Configuration(String level, int maxSize, List<String> activities) {
            this.level = level;
            this.maxSize = maxSize;
            this.activities = activities;
        }
    }

    static class Trace {
        final String id;
        final Instant first;
        final Instant last;
        final String displayName;
        final Element operation;
        final boolean full;

        Trace(String id, Instant first, Instant last, String displayName, Element operation, boolean full) {
            this.id = id;
            this.first = first;
            this.last = last;
            this.displayName = displayName;
            this.operation = operation;
            this.full = full;
        }
    }

    private final Map<String, Configuration> configurations = new LinkedHashMap<>();
    private final Map<String, List<Trace>> traces = new HashMap<>();
    private int count;

    synchronized void setConfiguration(String classifier, String level, int maxSize, List<String> activities) {
        configurations.put(classifier, new Configuration(level, maxSize, activities));
    }

    synchronized Configuration getConfiguration(String classifier) {
        return configurations.get(classifier);
    }

    synchronized void deleteConfiguration(String classifier) {
        configurations.remove(classifier);
    }

    synchronized List<Trace> getTraces(String classifier) {
        return new ArrayList<>(traces.getOrDefault(classifier, List.of()));
    }

    synchronized Trace getTrace(String classifier, String id) {
        return getTraces(classifier).stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    /** @param classifier   null for the traces of all classifiers */
    synchronized void deleteTraces(String classifier) {
        if (classifier == null) {
            traces.clear();
        } else {
            traces.remove(classifier);
        }
    }

    /** Record a call as a trace of every classifier whose tracing is on. Its display name lists the values of the
     * parameters (the primary key of a persistent-state object), separated by commas; a backslash escapes a comma
     * or a backslash in a value. */
    synchronized void record(Element operation) throws ParserConfigurationException {
        Instant first = Instant.now();
        List<String> values = new ArrayList<>();
        for (Element p = BridgeStandIn.firstElement(operation); p != null; p = BridgeStandIn.nextElement(p)) {
            values.add(p.getTextContent().trim().replace("\\", "\\\\").replace(",", "\\,"));
        }
        Element copy = (Element) newDocument().importNode(operation, true);
        configurations.forEach((classifier, configuration) -> {
            if (!"None".equals(configuration.level)) {
                traces.computeIfAbsent(classifier, c -> new ArrayList<>()).add(new Trace(String.valueOf(++count), first,
                        Instant.now(), String.join(",", values), copy, "Full".equals(configuration.level)));
            }
        });
    }

    Document traceLog(Trace trace) throws ParserConfigurationException {
        Document document = newDocument();
        document.appendChild(trace(document, "bridge:TraceLog", trace.operation, trace.full, null));
        return document;
    }

    /** The trace of a call: a start state, the transition of the operation and the end state, or the trace error
     * of a call that failed; a full trace also has a message and the watched value (data) of each parameter below
     * the transition.
     *
     * @param error         the error of a failed call, else null
     */
    static Element trace(Document document, String name, Element operation, boolean full, String error) {
        Element trace = document.createElementNS(BridgeStandIn.BRIDGE_NS, name);
        trace.setAttributeNS(BridgeStandIn.BRIDGE_NS, "bridge:Version", VERSION);
        node(trace, "state", "Start");
        Element transition = node(trace, "stateTransition", operation.getLocalName());
        if (full) {
            for (Element p = BridgeStandIn.firstElement(operation); p != null; p = BridgeStandIn.nextElement(p)) {
                node(transition, "message", p.getLocalName()).setAttribute("description",
                        p.getLocalName() + " = " + p.getTextContent().trim());
                Element data = node(transition, "data", p.getLocalName());
                data.setAttribute("value", operation.getLocalName() + "." + p.getLocalName());
                data.appendChild(document.importNode(p, true));
            }
        }
        if (error == null) {
            node(trace, "state", "Done");
        } else {
            node(trace, "traceError", operation.getLocalName()).setAttribute("message", error);
        }
        return trace;
    }

    private static Element node(Element parent, String kind, String name) {
        Element node = add(parent, kind, null);
        node.setAttribute("name", name);
        node.setAttribute("id", kind + "." + name);
        return node;
    }

    /** Answer an action of the XML protocol
     *
     * @param root          <code>trace</code> or <code>pstate</code>
     */
    synchronized Document action(String root, String action, String classifier, String identifier, Element request)
            throws ParserConfigurationException {
        Document answer = newDocument();
        Element top = (Element) answer.appendChild(answer.createElement("trace".equals(root) ? "Trace" : "PState"));
        switch (action) {
        case "setConfiguration":
            List<String> activities = new ArrayList<>();
            NodeList list = request.getElementsByTagName("Activity");
            for (int i = 0; i < list.getLength(); i++) {
                activities.add(list.item(i).getTextContent().trim());
            }
            setConfiguration(classifier, text(request, "traceLevel"), Integer.parseInt(text(request, "maxSize")),
                    activities);
            // the answer is the configuration set
        case "getConfiguration":
            Configuration configuration = configurations.get(classifier);
            Element element = add(top, "Configuration", null);
            add(element, "TraceLevel", configuration == null ? "" : configuration.level);
            add(element, "MaxSize", configuration == null ? "" : String.valueOf(configuration.maxSize));
            if (configuration != null && !configuration.activities.isEmpty()) {
                Element inspections = add(element, "InspectionList", null);
                configuration.activities.forEach(activity -> add(inspections, "Activity", activity));
            }
            break;
        case "deleteConfiguration":
            deleteConfiguration(classifier);
            break;
        case "getIdentifiers":
            Element identifiers = add(top, "Identifiers", null);
            for (Trace trace : getTraces(classifier)) {
                Element e = add(identifiers, "Identifier", null);
                add(e, "Classifier", classifier);
                add(e, "Identifier", trace.id);
                add(e, "FirstEntry", trace.first.toString());
                add(e, "LastEntry", trace.last.toString());
                add(e, "DisplayName", trace.displayName);
            }
            break;
        case "getTrace":
            Trace trace = getTrace(classifier, identifier);
            if (trace != null) {
                return traceLog(trace);
            }
            add(top, "Error", "No trace " + identifier + " of " + classifier);
            break;
        case "deleteAllTraces":
            deleteTraces(null);
            break;
        case "reset":
            configurations.clear();
            deleteTraces(null);
            break;
        case "listObjects":
            Element objects = add(top, "Objects", null);
            for (Trace object : getTraces(classifier)) {
                Element e = add(objects, "Object", null);
                add(e, "Id", object.id);
                add(e, "Name", object.displayName);
            }
            break;
        case "getObject":
            Trace object = getTrace(classifier, identifier);
            if (object == null) {
                add(top, "Error", "No object " + identifier + " of " + classifier);
                break;
            }
            Element e = add(top, "Object", null);
            add(e, "Id", object.id);
            add(e, "Name", object.displayName);
            add(e, "Owner", classifier);
            add(e, "IsValid", "true");
            add(e, "Data", null).appendChild(answer.importNode(object.operation, true));
            Element state = add(add(e, "States", null), "State", null);
            add(state, "Name", "Done");
            add(state, "Token", "1");
            add(state, "AtWork", "false");
            Element event = add(add(e, "Events", null), "Event", null);
            add(event, "Name", object.operation.getLocalName());
            add(event, "Id", object.id);
            add(event, "Type", "SOAP");
            add(event, "Creation", object.first.toString());
            add(event, "Delivery", object.last.toString());
            add(event, "DeliveryTrials", "1");
            break;
        case "deleteObject":
            List<Trace> remaining = traces.getOrDefault(classifier, new ArrayList<>());
            remaining.removeIf(t -> t.id.equals(identifier));
            break;
        default:
            add(top, "Error", "Unknown action " + action);
        }
        return answer;
    }

    private static String text(Element parent, String name) {
        NodeList list = parent.getElementsByTagName(name);
        return list.getLength() == 0 ? null : list.item(0).getTextContent().trim();
    }

    private static Element add(Element parent, String name, String text) {
        Element element = parent.getOwnerDocument().createElement(name);
        if (text != null) {
            element.setTextContent(text);
        }
        parent.appendChild(element);
        return element;
    }

    static Document newDocument() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().newDocument();
    }
}
