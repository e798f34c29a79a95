package ch.e2e.builder.trace.testcase.uml;

import ch.e2e.builder.trace.testcase.TreeObject;
import ch.e2e.builder.trace.testcase.response.TraceContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Basisklasse der Knoten eines Traces. Die Attribute des Trace-Elements: <code>name</code> (Anzeige, sonst der
 * Elementname), <code>id</code> (Originalname, sonst der Name) und <code>file</code> (Diagrammdatei, sonst aus der Id).
 * Die Kind-Elemente werden über die {@link UmlObjectFactory} zu Kind-Knoten.
 */
public abstract class UmlObject extends TreeObject {
    protected String name;
    private String originalName;
    private String filename;
    private UmlObject parent;
    private final List<UmlObject> children = new ArrayList<>();

    protected UmlObject(String name) {
        this.name = name;
        originalName = name;
        filename = name.replaceAll("\\W", "_");
    }

    private UmlObject(Element element) {
        this(element.getAttribute("name").isEmpty()
                ? (element.getLocalName() == null ? element.getNodeName() : element.getLocalName())
                : element.getAttribute("name"));
        if (element.hasAttribute("id")) {
            originalName = element.getAttribute("id");
            filename = originalName.replaceAll("\\W", "_");
        }
        if (element.hasAttribute("file")) {
            filename = element.getAttribute("file");
        }
    }

    /**
     * Erzeugt den Knoten aus einem gespeicherten Diagramm.
     */
    protected UmlObject(Element element, File documentFolder) {
        this(element);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                addChild((Element) n, documentFolder);
            }
        }
    }

    /**
     * Erzeugt den Knoten aus einer Antwort.
     */
    protected UmlObject(Element element, TraceContainer container) {
        this(element);
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                addChild((Element) n, container);
            }
        }
    }

    protected void addChild(Element element, File documentFolder) {
        addChild(UmlObjectFactory.createUmlObject(element, documentFolder));
    }

    protected void addChild(Element element, TraceContainer container) {
        addChild(UmlObjectFactory.createUmlObject(element, container));
    }

    public void addChild(UmlObject child) {
        child.parent = this;
        children.add(child);
    }

    public UmlObject getParent() {
        return parent;
    }

    /**
     * Kinder eines {@link UmlTree} hängen im Baum direkt unter dessen Besitzer (dem Testfall).
     */
    @Override
    public TreeObject getTreeParent() {
        return parent instanceof UmlTree ? ((UmlTree) parent).getOwner() : parent;
    }

    public String getOriginalName() {
        return originalName;
    }

    /**
     * @return Stamm der Diagrammdatei <code>&lt;Stamm&gt;.xml</code> im Trace-Ordner
     */
    public String getFilename() {
        return filename;
    }

    public int getChildCount() {
        return children.size();
    }

    public Object getChild(int index) {
        return children.get(index);
    }

    /**
     * @return alle Zustände unter diesem Knoten
     */
    public ArrayList<State> getStates() {
        ArrayList<State> states = new ArrayList<>();
        for (UmlObject child : children) {
            if (child instanceof State) {
                states.add((State) child);
            }
            states.addAll(child.getStates());
        }
        return states;
    }

    protected <T> T getFirstChild(Class<T> type) {
        for (UmlObject child : children) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
        }
        return null;
    }

    /**
     * @return Typ-Konstante des Knotens
     */
    public int internalGetType() {
        return 10000;
    }

    @Override
    public String toString() {
        return name;
    }
}
