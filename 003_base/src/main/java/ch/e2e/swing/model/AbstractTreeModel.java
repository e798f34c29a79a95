package ch.e2e.swing.model;

import java.awt.event.ActionListener;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.JPopupMenu;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/** Base of the tree models shown by a {@link ch.e2e.swing.Tree}: listener handling, pre-order traversal, and
 * per node the type code, text and tooltip that the {@link ch.e2e.swing.renderer.RendererPreferences} use, the
 * popup menu and the action of a double click.
 *
 */
public abstract class AbstractTreeModel implements javax.swing.tree.TreeModel {

    private final EventListenerList listeners = new EventListenerList();

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(TreeModelListener.class, listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(TreeModelListener.class, listener);
    }

    /** @return             The type code of the node, -1 for a node without styling */
    public int getType(Object node) {
        return -1;
    }

    /** @return             The text shown for the node */
    public String toString(Object node) {
        return String.valueOf(node);
    }

    /** @return             The tooltip of the node, or null */
    public String getTooltip(Object node) {
        return null;
    }

    public boolean isEditable(Object node) {
        return false;
    }

    /** @return             The popup menu for the selected paths, or null */
    public JPopupMenu getPopupMenu(TreePath[] paths) {
        return null;
    }

    /** @return             The action for a double click on the selected paths, or null */
    public ActionListener getExecuteAction(TreePath[] paths) {
        return null;
    }

    /** Get all nodes below a node, the node first, each node before its children
     *
     */
    public Iterator preorderIterator(Object node) {
        Deque<Object> stack = new ArrayDeque<>();
        stack.push(node);
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return !stack.isEmpty();
            }

            @Override
            public Object next() {
                if (stack.isEmpty()) {
                    throw new NoSuchElementException();
                }
                Object next = stack.pop();
                for (int i = getChildCount(next) - 1; i >= 0; i--) {
                    stack.push(getChild(next, i));
                }
                return next;
            }
        };
    }

    /** Tell the listeners that the whole tree changed
     *
     */
    public void refresh() {
        Object root = getRoot();
        fireTreeStructureChanged((root == null) ? null : new TreePath(root), null, null);
    }

    protected void fireTreeNodesChanged(TreePath parentPath, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, parentPath, childIndices, children);
        for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
            listener.treeNodesChanged(event);
        }
    }

    protected void fireTreeNodesInserted(TreePath parentPath, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, parentPath, childIndices, children);
        for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
            listener.treeNodesInserted(event);
        }
    }

    protected void fireTreeNodesRemoved(TreePath parentPath, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, parentPath, childIndices, children);
        for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
            listener.treeNodesRemoved(event);
        }
    }

    protected void fireTreeStructureChanged(TreePath path, int[] childIndices, Object[] children) {
        TreeModelEvent event = new TreeModelEvent(this, path, childIndices, children);
        for (TreeModelListener listener : listeners.getListeners(TreeModelListener.class)) {
            listener.treeStructureChanged(event);
        }
    }
}
