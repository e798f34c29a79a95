package ch.e2e.builder.trace.testcase;

import java.util.LinkedList;

/**
 * Basisklasse aller Knoten, die im Testfall-Baum angezeigt werden.
 */
public abstract class TreeObject {
    /**
     * @return Elternknoten im Baum oder null für die Wurzel
     */
    public abstract TreeObject getTreeParent();

    /**
     * @return Pfad von der Wurzel bis zu diesem Knoten
     */
    public TreeObject[] getPath() {
        LinkedList<TreeObject> path = new LinkedList<>();
        for (TreeObject node = this; node != null; node = node.getTreeParent()) {
            path.addFirst(node);
        }
        return path.toArray(new TreeObject[0]);
    }
}
