package ch.e2e.swing;

/** A node that shows itself in a tree
 *
 */
public interface TreeObject {

    /** @return             The type code, which selects icon and colours of the node */
    int getType();

    String getName();

    Object getChild(int index);

    int getChildCount();

    int getIndexOfChild(Object child);

    boolean isLeaf();
}
