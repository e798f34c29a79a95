package ch.e2e.builder.compiler.models;

import java.util.ArrayList;
import java.util.List;

/**
 * An element of the object model of the E2E Bridge Base and Profile models (see {@link EBMHelper}).
 * Elements of the models are keyed <code>ebm:&lt;xmi:id&gt;</code>; an element that only stands for
 * an outside reference (a UML meta class or primitive type) carries its href instead, like
 * <code>uml:UML.xmi#Class</code>.
 */
public class EBMElement implements EBMElementInterface {

    private final String xmiId;
    private final String name;
    private final String href;
    private final EBMElement parent;
    private final List<EBMElement> children = new ArrayList<>();

    EBMElement(String xmiId, String name, EBMElement parent) {
        this.xmiId = xmiId;
        this.name = name;
        this.href = null;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    /**
     * Creates the stand-in of an outside reference.
     */
    EBMElement(String href) {
        this.xmiId = null;
        this.name = href.substring(href.indexOf('#') + 1);
        this.href = href;
        this.parent = null;
    }

    public String getName() {
        return name;
    }

    public String getXmiId() {
        return xmiId;
    }

    public EBMElement getParent() {
        return parent;
    }

    /**
     * @return the key of the element: <code>ebm:&lt;xmi:id&gt;</code> or the outside reference
     */
    public String getHref() {
        return href != null ? href : "ebm:" + xmiId;
    }

    /**
     * @return the owned elements of exactly the given class
     */
    protected <T extends EBMElement> List<T> getChildren(Class<T> type) {
        List<T> result = new ArrayList<>();
        for (EBMElement child : children) {
            if (child.getClass() == type) {
                result.add(type.cast(child));
            }
        }
        return result;
    }

    /**
     * @return the first owned element of the class with the name, or null
     */
    protected <T extends EBMElement> T findChild(Class<T> type, String name) {
        return getChildren(type).stream().filter(child -> name.equals(child.getName())).findFirst().orElse(null);
    }

    /**
     * @return all owned elements, nested ones included
     */
    List<EBMElement> getAllChildren() {
        List<EBMElement> result = new ArrayList<>();
        for (EBMElement child : children) {
            result.add(child);
            result.addAll(child.getAllChildren());
        }
        return result;
    }

    @Override
    public String toString() {
        return name;
    }
}
