/*
 * Parses, builds, queries and writes DOM documents through static methods. Every parse overload
 * ends in newDocumentBuilder, which makes a new factory and builder per call. XPath calls get a
 * new XPath from one Saxon factory and resolve prefixes either from a caller's map or from a
 * BridgeNamespaceContext over the context node and its document element. The reading helpers look
 * only at direct children, except removeAllNotElementEmptyNodes, which recurses. Every serialize,
 * show and zip method ends in transform, which swaps the thread's context class loader only while
 * it creates the transformer.
 */
package ch.e2e.dom;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Static helpers to parse, create, query and serialize DOM documents.
 *
 * Documents are parsed namespace aware unless stated otherwise. XPath expressions without an explicit
 * namespace mapping resolve their prefixes against the namespace declarations in scope of the context node.
 */
public final class DomUtilities {

    /** A node list without nodes */
    public static final NodeList EMPTY_NODE_LIST = new NodeList() {
        // A list of length 0 has no valid index, so item gives null for every index, as a NodeList
        // does for any index out of range.
        @Override
        public Node item(int index) {
            return null;
        }

        @Override
        public int getLength() {
            return 0;
        }
    };

    private DomUtilities() {
    }

    // ------------------------------------------------------------------ parsing

    public static Document parse(File file, boolean validating, boolean ignoreWhitespace)
            throws ParserConfigurationException, SAXException, IOException {
        // The overloads without a namespaceAware flag pass true, so prefixed names get their
        // namespace URIs and getLocalName is set on parsed nodes.
        return parse(file, validating, ignoreWhitespace, true);
    }

    public static Document parse(File file, boolean validating, boolean ignoreWhitespace, boolean namespaceAware)
            throws ParserConfigurationException, SAXException, IOException {
        // Each call builds its own factory and DocumentBuilder, so concurrent parses share no
        // builder.
        return newDocumentBuilder(validating, ignoreWhitespace, namespaceAware).parse(file);
    }

    public static Document parse(InputStream in, boolean validating, boolean ignoreWhitespace)
            throws ParserConfigurationException, SAXException, IOException {
        return parse(in, validating, ignoreWhitespace, true);
    }

    public static Document parse(InputStream in, boolean validating, boolean ignoreWhitespace, boolean namespaceAware)
            throws ParserConfigurationException, SAXException, IOException {
        return newDocumentBuilder(validating, ignoreWhitespace, namespaceAware).parse(in);
    }

    public static Document parse(Reader in, boolean validating, boolean ignoreWhitespace)
            throws ParserConfigurationException, SAXException, IOException {
        return parse(in, validating, ignoreWhitespace, true);
    }

    public static Document parse(Reader in, boolean validating, boolean ignoreWhitespace, boolean namespaceAware)
            throws ParserConfigurationException, SAXException, IOException {
        // DocumentBuilder takes no Reader, so the reader goes in as the character stream of an
        // InputSource.
        return newDocumentBuilder(validating, ignoreWhitespace, namespaceAware).parse(new InputSource(in));
    }

    public static Document parseFromClasspath(String resource, boolean validating, boolean ignoreWhitespace)
            throws ParserConfigurationException, SAXException, IOException {
        return parseFromClasspath(resource, validating, ignoreWhitespace, true);
    }

    /** Parse a resource found by the class loader of this class or of the current thread
     *
     * @throws IOException      if the resource does not exist
     */
    public static Document parseFromClasspath(String resource, boolean validating, boolean ignoreWhitespace,
            boolean namespaceAware) throws ParserConfigurationException, SAXException, IOException {
        // ClassLoader resource names are taken from the class path root with no leading slash.
        // This class's loader is tried first, and the thread's context loader only when it finds
        // nothing.
        InputStream in = DomUtilities.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        }
        if (in == null) {
            // A missing resource is reported as an exception rather than as a null document.
            throw new IOException("Resource not found on the class path: " + resource);
        }
        // The stream is closed once parsing ends, also when parse throws, so the caller never
        // holds it.
        try (InputStream stream = in) {
            return parse(stream, validating, ignoreWhitespace, namespaceAware);
        }
    }

    private static DocumentBuilder newDocumentBuilder(boolean validating, boolean ignoreWhitespace,
            boolean namespaceAware) throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validating);
        // The parser drops whitespace only where a DTD declares element-only content, so this flag
        // takes effect together with validation; removeAllNotElementEmptyNodes removes such text
        // after parsing instead.
        factory.setIgnoringElementContentWhitespace(ignoreWhitespace);
        factory.setNamespaceAware(namespaceAware);
        return factory.newDocumentBuilder();
    }

    // ------------------------------------------------------------------ creation

    public static Document newDocument() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return factory.newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // The checked exception is turned into an unchecked one, so the newDocument methods
            // declare none.
            throw new IllegalStateException(e);
        }
    }

    public static Document newDocument(String rootElementName) {
        Document document = newDocument();
        // createElement makes a node without namespace whose getLocalName is null; getChildElement
        // and copyAttributes handle such nodes by their plain name.
        document.appendChild(document.createElement(rootElementName));
        return document;
    }

    public static Document newDocument(String namespaceUri, String qualifiedRootName) {
        Document document = newDocument();
        // A prefix in the qualified name, e.g. uml:Model, becomes the root's prefix, and
        // namespaceUri becomes its namespace.
        document.appendChild(document.createElementNS(namespaceUri, qualifiedRootName));
        return document;
    }

    // ------------------------------------------------------------------ XPath

    /** Saxon, as the given code's expressions are XPath 2.0 (e.g. <code>eq</code>); one, made at first use, as its configuration is costly */
    private static final class Saxon {
        /**
         * The JVM initialises this nested class, and with it the factory, once, on the first call
         * of newXPath. Naming Saxon's implementation class means the JAXP lookup cannot choose
         * another XPath engine.
         */
        static final XPathFactory FACTORY = new net.sf.saxon.xpath.XPathFactoryImpl();
    }

    public static XPath newXPath() {
        // Each call gets its own XPath, because evaluate sets a namespace context on it and XPath
        // objects are not meant to be shared between threads.
        return Saxon.FACTORY.newXPath();
    }

    public static Object evaluate(Node context, String xpath, QName returnType) throws XPathExpressionException {
        return evaluate(context, xpath, null, returnType);
    }

    /** Evaluate an XPath expression
     *
     * @param namespaces        resolves the prefixes; <code>null</code> for the declarations in scope of the context
     */
    public static Object evaluate(Node context, String xpath, NamespaceContext namespaces, QName returnType)
            throws XPathExpressionException {
        XPath xPath = newXPath();
        if (namespaces == null) {
            // getOwnerDocument is null for a Document node, so a document used as context is taken
            // as it is.
            Document document = context.getNodeType() == Node.DOCUMENT_NODE ? (Document) context
                    : context.getOwnerDocument();
            // The context node's lookup already climbs its ancestors, and the document element is
            // asked next. Only then does BridgeNamespaceContext use its fixed xmi and uml URIs.
            // For example, uml:Class in a document whose root declares uml resolves to the root's
            // URI.
            namespaces = new BridgeNamespaceContext(new Node[] { context, document.getDocumentElement() });
        }
        xPath.setNamespaceContext(namespaces);
        // The returnType fixes what comes back: NODE gives a Node or null, and NODESET a NodeList,
        // which the callers below cast.
        return xPath.evaluate(xpath, context, returnType);
    }

    public static Node selectNode(Node context, String xpath) throws XPathExpressionException {
        return (Node) evaluate(context, xpath, XPathConstants.NODE);
    }

    public static Node selectNode(Node context, String xpath, Map<String, String> prefixToUri)
            throws XPathExpressionException {
        // Only the map's prefixes are known here; neither the document's declarations nor the
        // fixed xmi and uml URIs are consulted.
        return (Node) evaluate(context, xpath, new MapNamespaceContext(prefixToUri), XPathConstants.NODE);
    }

    public static List<Node> selectNodes(Node context, String xpath) throws XPathExpressionException {
        // The node set is copied into an ArrayList, which the caller may change without touching
        // the document.
        return toList((NodeList) evaluate(context, xpath, XPathConstants.NODESET));
    }

    public static List<Node> selectNodes(Node context, String xpath, Map<String, String> prefixToUri)
            throws XPathExpressionException {
        return toList((NodeList) evaluate(context, xpath, new MapNamespaceContext(prefixToUri),
                XPathConstants.NODESET));
    }

    private static List<Node> toList(NodeList nodes) {
        // The capacity is sized to the node count; the list holds the same nodes, not copies of
        // them.
        List<Node> result = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(nodes.item(i));
        }
        return result;
    }

    /** Resolves prefixes by a fixed mapping */
    private static class MapNamespaceContext implements NamespaceContext {

        private final Map<String, String> prefixToUri;

        MapNamespaceContext(Map<String, String> prefixToUri) {
            this.prefixToUri = prefixToUri;
        }

        @Override
        public String getNamespaceURI(String prefix) {
            String uri = prefixToUri.get(prefix);
            // An unmapped prefix gives NULL_NS_URI, as NamespaceContext requires for a prefix with
            // no binding.
            return uri != null ? uri : XMLConstants.NULL_NS_URI;
        }

        @Override
        public String getPrefix(String namespaceURI) {
            // When several prefixes map to the URI, the one returned depends on the map's
            // iteration order.
            for (Map.Entry<String, String> entry : prefixToUri.entrySet()) {
                if (entry.getValue().equals(namespaceURI)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public Iterator<String> getPrefixes(String namespaceURI) {
            String prefix = getPrefix(namespaceURI);
            // Gives at most one prefix, even when several map to the same URI.
            return prefix == null ? List.<String>of().iterator() : List.of(prefix).iterator();
        }
    }

    // ------------------------------------------------------------------ reading

    /** Iterate over the element nodes of a node list */
    public static Iterator<Element> elementIterator(NodeList nodes) {
        return new Iterator<Element>() {
            // index always points at an element of the list or equals its length; skip keeps this
            // true after every step.
            private int index = skip(0);

            private int skip(int from) {
                while (from < nodes.getLength() && nodes.item(from).getNodeType() != Node.ELEMENT_NODE) {
                    from++;
                }
                return from;
            }

            @Override
            public boolean hasNext() {
                // The invariant on index means any position below the length holds an element.
                return index < nodes.getLength();
            }

            @Override
            public Element next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Element element = (Element) nodes.item(index);
                // Moves past the returned element to the next one before returning. Example: for
                // [text, a, text, b], index starts at 1; next gives a and moves to 3, then gives b
                // and moves to 4, the length, so hasNext turns false.
                index = skip(index + 1);
                return element;
            }
        };
    }

    /** @return the first element of the list, or <code>null</code> */
    public static Element getFirstElement(NodeList nodes) {
        Iterator<Element> elements = elementIterator(nodes);
        return elements.hasNext() ? elements.next() : null;
    }

    public static NodeList emptyNodeList() {
        // The empty list holds no state, so one instance serves every caller.
        return EMPTY_NODE_LIST;
    }

    /** @return the text directly contained in the element, or the default value if it has none */
    public static String getTextValue(Element element, String defaultValue) {
        // text stays null until a text or CDATA child appears, so an element with an empty text
        // node gives "" while one with no text child gives the default. Text inside child elements
        // is skipped: <a>x<b>y</b>z</a> gives "xz".
        StringBuilder text = null;
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                if (text == null) {
                    text = new StringBuilder();
                }
                text.append(child.getNodeValue());
            }
        }
        return text != null ? text.toString() : defaultValue;
    }

    /** @return the text of the first child element with the given name, or the default value */
    public static String getTextValue(Element parent, String childName, String defaultValue) {
        Element child = getChildElement(parent, childName);
        // A child that exists but holds no text also gives the default.
        return child != null ? getTextValue(child, defaultValue) : defaultValue;
    }

    private static Element getChildElement(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            // Matching the qualified name or the local name finds both <name> and <p:name>, and
            // also works for nodes without namespace, whose local name is null.
            if (child.getNodeType() == Node.ELEMENT_NODE
                    && (name.equals(child.getNodeName()) || name.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    /** @return the value of the attribute, or else the text of the child element, with the given name */
    private static String getValue(Element element, String name) {
        // An attribute wins over a child element of the same name.
        if (element.hasAttribute(name)) {
            return element.getAttribute(name);
        }
        return getTextValue(element, name, null);
    }

    /** Read an integer from the attribute or child element with the given name */
    public static int getInt(Element element, String name, int defaultValue) {
        String value = getValue(element, name);
        try {
            // Surrounding blanks are trimmed, so " 42 " gives 42. Text that is not a whole number
            // within int range, e.g. "3.5", gives the default.
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** Read a boolean from the attribute or child element with the given name */
    public static boolean getBoolean(Element element, String name, boolean defaultValue) {
        String value = getValue(element, name);
        // Any present value other than "true" in any case gives false, not the default: "yes"
        // reads as false.
        return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
    }

    public static void copyAttributes(Node from, Element to) {
        NamedNodeMap attributes = from.getAttributes();
        // getAttributes is null for nodes that are not elements, and the loop then copies nothing.
        for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
            Attr attribute = (Attr) attributes.item(i);
            // Attributes made without namespace have a null local name and are copied by plain
            // name. The others keep their namespace URI and prefix, and in a namespace-aware
            // document these include xmlns declarations.
            if (attribute.getLocalName() == null) {
                to.setAttribute(attribute.getName(), attribute.getValue());
            } else {
                to.setAttributeNS(attribute.getNamespaceURI(), attribute.getName(), attribute.getValue());
            }
        }
    }

    /** Remove all whitespace-only text nodes below the given element */
    public static void removeAllNotElementEmptyNodes(Element root) {
        Node child = root.getFirstChild();
        while (child != null) {
            // The sibling is read first because a removed node no longer has a next sibling.
            Node next = child.getNextSibling();
            // Only plain text nodes count; CDATA sections and comments stay even when they hold
            // only whitespace. trim treats every character up to U+0020 as whitespace.
            if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty()) {
                root.removeChild(child);
            } else if (child.getNodeType() == Node.ELEMENT_NODE) {
                removeAllNotElementEmptyNodes((Element) child);
            }
            child = next;
        }
    }

    // ------------------------------------------------------------------ writing

    public static String asString(Document document) {
        // asString writes without indentation, while show indents.
        return show(document, false);
    }

    public static String show(Document document) {
        return show(document, true);
    }

    /** @return the serialized document, or the error message if it cannot be serialized */
    public static String show(Document document, boolean indent) {
        StringWriter out = new StringWriter();
        try {
            serialize(out, document, indent);
        } catch (TransformerException e) {
            // On failure the caller gets the exception's message in place of the XML, and no
            // exception is raised.
            return e.getMessage();
        }
        return out.toString();
    }

    public static void serialize(File file, Node node, boolean indent) throws IOException, TransformerException {
        // The thread's context class loader decides which TransformerFactory transform uses.
        serialize(file, node, indent, Thread.currentThread().getContextClassLoader());
    }

    public static void serialize(File file, Node node, boolean indent, ClassLoader loader)
            throws IOException, TransformerException {
        // getAbsoluteFile is needed because a relative name such as out.xml has no parent, so
        // getParentFile would be null.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            serialize(out, node, indent, loader);
        }
    }

    public static void serialize(OutputStream out, Node node, boolean indent)
            throws IOException, TransformerException {
        serialize(out, node, indent, false);
    }

    public static void serialize(OutputStream out, Node node, boolean indent, boolean closeStream)
            throws IOException, TransformerException {
        // This overload ignores any caller's class loader and uses the thread's context loader by
        // way of the Result overload.
        serialize(new StreamResult(out), node, indent);
        // Flushing pushes buffered bytes into the stream even when it stays open.
        out.flush();
        if (closeStream) {
            out.close();
        }
    }

    public static void serialize(OutputStream out, Node node, boolean indent, ClassLoader loader)
            throws IOException, TransformerException {
        // The stream is flushed but not closed; serializeToZip needs this, since closing it would
        // end the zip before closeEntry.
        transform(new StreamResult(out), node, indent, loader);
        out.flush();
    }

    public static void serialize(Writer out, Node node, boolean indent) throws TransformerException {
        serialize(out, node, indent, false);
    }

    public static void serialize(Writer out, Node node, boolean indent, boolean closeStream)
            throws TransformerException {
        // The Writer stays open unless closeStream is set, so the caller keeps ownership of it.
        transform(new StreamResult(out), node, indent, Thread.currentThread().getContextClassLoader());
        try {
            out.flush();
            if (closeStream) {
                out.close();
            }
        } catch (IOException e) {
            // The signature declares only TransformerException, so a failing flush or close is
            // wrapped in one.
            throw new TransformerException(e);
        }
    }

    public static void serialize(Writer out, Node node, boolean indent, ClassLoader loader)
            throws TransformerException {
        // Unlike the overload above, this one neither flushes nor closes the Writer.
        transform(new StreamResult(out), node, indent, loader);
    }

    public static void serialize(Result result, Node node, boolean indent) throws IOException, TransformerException {
        transform(result, node, indent, Thread.currentThread().getContextClassLoader());
    }

    /** Write the document as the only entry of a zip file; the entry is named like the file without ".zip" */
    public static void serializeToZip(File zip, Document document, boolean indent, ClassLoader loader)
            throws IOException, TransformerException {
        String name = zip.getName();
        // The match ignores case, and four characters are cut: Model.ZIP gives the entry Model,
        // and model.xml.zip gives model.xml.
        if (name.toLowerCase().endsWith(".zip")) {
            name = name.substring(0, name.length() - 4);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The document becomes the zip's only entry; closeEntry ends it before
            // try-with-resources closes the zip.
            out.putNextEntry(new ZipEntry(name));
            serialize(out, document, indent, loader);
            out.closeEntry();
        }
    }

    /** Serialize with an identity transformer of the JAXP factory the class loader provides */
    private static void transform(Result result, Node node, boolean indent, ClassLoader loader)
            throws TransformerException {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        Transformer transformer;
        try {
            // TransformerFactory.newInstance looks up its implementation through the context class
            // loader, so the given loader picks the factory. Only creation runs under the swap;
            // transform runs with the restored loader.
            thread.setContextClassLoader(loader);
            transformer = TransformerFactory.newInstance().newTransformer();
        } finally {
            // Restored in finally, so a failing lookup does not leave the thread with the swapped
            // loader.
            thread.setContextClassLoader(previous);
        }
        // With a Writer as target, the encoding only appears in the XML declaration; the
        // characters are handed to the Writer as they are.
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, indent ? "yes" : "no");
        if (indent) {
            // This property is namespace-qualified, so a transformer that does not know it ignores
            // it instead of rejecting it. The JDK's built-in transformer uses it to indent by two
            // spaces.
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
        }
        // Any node can be the source; for an element, only its subtree is written.
        transformer.transform(new DOMSource(node), result);
    }
}
