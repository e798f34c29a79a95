/*
 * Holds an error code, a map of string parameters, an optional source path and a creation time,
 * and converts them to and from a DOM "Error" element. One constructor builds a new error stamped
 * with the current time. The other reads code, source, time and "Parameter" children back from an
 * element written by toNode. toNode writes parameters in descending key order and adds the time
 * only when a system property enables it. Equality and hashing use only code and parameters, never
 * source or time, and the tree-node methods always report a leaf with no children.
 */
package ch.e2e.builder.base.error;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public abstract class AbstractBuilderError implements BuilderError {

    @XmlAttribute
    private final String code;

    @XmlJavaTypeAdapter(ParameterMapAdapter.class)
    private Map<String, String> parameter;

    private long time;

    @XmlElement
    private String source = null;

    protected AbstractBuilderError(String codeP, Map<String, String> args) {
        // A null map becomes an empty one. A non-null map is stored as the caller's own instance,
        // so later changes by the caller show through getParameter.
        parameter = (args == null) ? Collections.emptyMap() : args;
        code = codeP;
        time = new Date().getTime();
    }

    protected AbstractBuilderError(Element error) {
        code = error.getAttribute("code");
        source = error.getAttribute("source");
        try {
            time = Long.parseLong(error.getAttribute("time"));
        } catch (Exception e) {
            time = -1;
        }
        readParameter(error);
    }

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public Map<String, String> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, String> parameterP) {
        parameter = parameterP;
    }

    @Override
    public String getTypeCode() {
        return "error.default";
    }

    @Override
    public Map<String, String> getTypeParameter() {
        return (new HashMap<>());
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public void setSource(String xpath) {
        source = xpath;
    }

    @Override
    public String toString() {
        return getCode();
    }

    public Element toNode(Document doc) {
        Element error = doc.createElement("Error");
        error.setAttribute("type", getClass().getName());
        error.setAttribute("code", String.valueOf(code));
        if ((source != null) && !source.isEmpty()) {
            error.setAttribute("source", source);
        }
        if (System.getProperty("ch.e2e.builder.error.timestamp") != null) {
            // Time is written only when the property reads "true" (ignoring case), so by default
            // the output has no time and re-reading it yields -1.
            if (Boolean.getBoolean("ch.e2e.builder.error.timestamp")) {
                error.setAttribute("time", String.valueOf(time));
            }
        }
        if (parameter != null) {
            List<String> params = new ArrayList<>(parameter.keySet());
            // Keys are sorted in reverse natural order, so keys "a", "c", "b" become Parameter
            // children c, b, a regardless of the map's iteration order.
            params.sort((o1, o2) -> -o1.compareTo(o2));
            for (String key : params) {
                Element param = doc.createElement("Parameter");
                param.setAttribute("name", key);
                param.setAttribute("value", parameter.get(key));
                error.appendChild(param);
            }
        }
        return error;
    }

    @Override
    public boolean equals(Object o) {
        return ((o instanceof AbstractBuilderError) && (this.equals((AbstractBuilderError) o)));
    }

    public boolean equals(AbstractBuilderError error) {
        // Codes match when both are null or equal. Parameters are compared only when this side's
        // map is non-null, so a null map here matches any other map.
        return ((code == null) && (error.code == null) || (code != null) && code.equals(error.code))
                && ((parameter == null) || parameter.equals(error.parameter));
    }

    @Override
    public int hashCode() {
        // Hashes the code joined to the map's text, so code "x" with an empty map hashes the
        // string "x{}".
        return (code + ((parameter == null) ? "no parameter" : parameter.toString())).hashCode();
    }

    @Override
    public Object getChild(int index) {
        return null;
    }

    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public long getTime() {
        return time;
    }

    private void readParameter(Element error) {
        // Replaces any earlier map. getElementsByTagName searches all descendants, and a repeated
        // name keeps the last value read.
        this.parameter = new HashMap<>();
        NodeList params = error.getElementsByTagName("Parameter");
        for (int i = 0, len = params.getLength(); i < len; i++) {
            Element param = (Element) params.item(i);
            parameter.put(param.getAttribute("name"), param.getAttribute("value"));
        }
    }

    static class ParameterWrapper {

        @XmlAttribute
        private String name;

        @XmlAttribute
        private String value;
    }

    /**
     * unmarshal puts each wrapper into one map owned by the adapter and returns that same map, so
     * entries pile up across calls on one adapter instance; marshal always throws.
     */
    static class ParameterMapAdapter extends XmlAdapter<ParameterWrapper, Map<String, String>> {

        private final Map<String, String> parameterMap = new HashMap<>();

        @Override
        public Map<String, String> unmarshal(ParameterWrapper wrapper) {
            parameterMap.put(wrapper.name, wrapper.value);
            return parameterMap;
        }

        @Override
        public ParameterWrapper marshal(Map<String, String> v) {
            throw new UnsupportedOperationException();
        }
    }
}
