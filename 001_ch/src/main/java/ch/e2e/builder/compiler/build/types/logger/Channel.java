package ch.e2e.builder.compiler.build.types.logger;

import ch.e2e.dom.DomUtilities;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * A <code>channel</code> element of the logger configuration: a named log channel with its <code>sink</code> elements,
 * for example
 * <pre>
 * &lt;channel name="custom"&gt;
 *   &lt;sink name="default" type="daily_rotated_file"&gt;
 *     &lt;params name_pattern="logs/custom_%Y-%m-%d.json"/&gt;
 *     &lt;formatter type="json"/&gt;
 *     &lt;filter level="Info" domains="*"/&gt;
 *   &lt;/sink&gt;
 * &lt;/channel&gt;
 * </pre>
 */
public class Channel {
    private final Element element;
    private final Map<String, Element> sinks = new LinkedHashMap<>();

    public Channel(Element channelElement) {
        this.element = channelElement;
        for (Iterator<Element> it = DomUtilities.elementIterator(channelElement.getElementsByTagName("sink")); it.hasNext();) {
            Element sink = it.next();
            sinks.put(sink.getAttribute("name"), sink);
        }
    }

    public String getAttributeValue(String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    /**
     * Adds the sinks of another definition of this channel that this one does not have.
     */
    public void merge(Channel other) {
        other.sinks.forEach(sinks::putIfAbsent);
    }

    public Element buildDom(Element parent, boolean library) {
        Element me = parent.getOwnerDocument().createElement("channel");
        parent.appendChild(me);
        me.setAttribute("name", getAttributeValue("name"));
        for (Element sink : sinks.values()) {
            me.appendChild(parent.getOwnerDocument().importNode(sink, true));
        }
        return me;
    }

    /**
     * @return the runtime configuration of the channel: <code>sinks</code> by name, each with its attributes,
     *         an object per child element and the <code>filters</code>, whose values are lists.
     */
    public JsonObjectBuilder buildJson() {
        JsonObjectBuilder sinksJson = Json.createObjectBuilder();
        for (Map.Entry<String, Element> sink : sinks.entrySet()) {
            JsonObjectBuilder sinkJson = attributes(sink.getValue(), false);
            JsonArrayBuilder filters = null;
            for (Iterator<Element> it = DomUtilities.elementIterator(sink.getValue().getChildNodes()); it.hasNext();) {
                Element child = it.next();
                if (child.getTagName().equals("filter")) {
                    filters = filters != null ? filters : Json.createArrayBuilder();
                    filters.add(attributes(child, true));
                } else {
                    sinkJson.add(child.getTagName(), attributes(child, false));
                }
            }
            if (filters != null) {
                sinkJson.add("filters", filters);
            }
            sinksJson.add(sink.getKey(), sinkJson);
        }
        return Json.createObjectBuilder().add("sinks", sinksJson);
    }

    private static JsonObjectBuilder attributes(Element element, boolean lists) {
        JsonObjectBuilder json = Json.createObjectBuilder();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            if (lists) {
                JsonArrayBuilder values = Json.createArrayBuilder();
                for (String value : attribute.getValue().split(",")) {
                    values.add(value.trim());
                }
                json.add(attribute.getName(), values);
            } else if (!attribute.getName().equals("name") || !element.getTagName().equals("sink")) {
                json.add(attribute.getName(), attribute.getValue());
            }
        }
        return json;
    }
}
