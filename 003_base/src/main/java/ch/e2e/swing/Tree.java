/*
 * Tree view that leaves menus, actions, editability and refresh to an AbstractTreeModel: the
 * constructor wires mouse and key handling, the popup trigger can select the row under the mouse
 * and asks the model for a menu for the selected paths, and a left double click or Enter asks the
 * model for an action to run. getExpandedRows and expandRows let callers keep expansion across a
 * refresh.
 */
package ch.e2e.swing;

import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/** A tree of an {@link AbstractTreeModel}: the popup trigger shows the model's popup menu for the selection,
 * a double click or Enter runs the model's execute action.
 *
 */
public class Tree extends JTree {

    private boolean selectWithPopupTrigger = true;

    public Tree(TreeModel model, TreeCellRenderer renderer) {
        super(model);
        setCellRenderer(renderer);
        // The popup trigger is checked on both press and release because platforms differ in which
        // of the two events isPopupTrigger reports.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                showPopupMenu(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                showPopupMenu(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if ((e.getClickCount() == 2) && SwingUtilities.isLeftMouseButton(e)) {
                    execute();
                }
            }
        });
        // Bound in the focused input map, so Enter acts only while the tree has focus; the name
        // "execute" links the key to the action registered below.
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "execute");
        getActionMap().put("execute", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                execute();
            }
        });
    }

    /**
     * Throws ClassCastException if the tree was built with another kind of TreeModel.
     */
    private AbstractTreeModel getTreeModel() {
        return (AbstractTreeModel) getModel();
    }

    /** Select the row under the mouse before showing the popup menu (default <code>true</code>) */
    public void setSelectWithPopupTrigger(boolean selectWithPopupTrigger) {
        this.selectWithPopupTrigger = selectWithPopupTrigger;
    }

    private void showPopupMenu(MouseEvent e) {
        if (e.isPopupTrigger()) {
            TreePath path = getPathForLocation(e.getX(), e.getY());
            // A right click on an unselected row replaces the selection with that row, while one
            // on a selected row keeps a multiple selection for the menu; outside any row the
            // selection stays as it is.
            if (selectWithPopupTrigger && (path != null) && !isPathSelected(path)) {
                setSelectionPath(path);
            }
            // getSelectionPaths returns null when nothing is selected and the model gets that as
            // is; a null menu means nothing is shown.
            JPopupMenu menu = getTreeModel().getPopupMenu(getSelectionPaths());
            if (menu != null) {
                menu.show(this, e.getX(), e.getY());
            }
        }
    }

    private void execute() {
        // As with the menu, the model picks the action for the selection, and null means the
        // double click or Enter does nothing.
        ActionListener action = getTreeModel().getExecuteAction(getSelectionPaths());
        if (action != null) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "execute"));
        }
    }

    @Override
    public boolean isPathEditable(TreePath path) {
        // Editing needs both the tree's editable flag and the model's consent for the node.
        return isEditable() && getTreeModel().isEditable(path.getLastPathComponent());
    }

    /** Reload the whole tree from the model */
    public void refresh() {
        getTreeModel().refresh();
    }

    public void expandAll() {
        // getRowCount is read on each pass, so rows made visible by an expansion are expanded in
        // turn and the whole tree opens.
        for (int row = 0; row < getRowCount(); row++) {
            expandRow(row);
        }
    }

    public List<TreePath> getExpandedRows() {
        List<TreePath> expanded = new ArrayList<>();
        // Only visible rows are looked at, so expanded nodes under a collapsed parent are not
        // reported.
        for (int row = 0; row < getRowCount(); row++) {
            if (isExpanded(row)) {
                expanded.add(getPathForRow(row));
            }
        }
        return expanded;
    }

    /** Expand the given paths, e.g. those of {@link #getExpandedRows()} before a {@link #refresh()} */
    public void expandRows(List<TreePath> rows) {
        // Paths are expanded in the given order; expandPath also opens the parents of each path.
        rows.forEach(this::expandPath);
    }
}
