/*
 * Keeps a node's children in a map keyed by name and compared without regard to case, so lookups,
 * iteration order and the tree-model calls (getChild, getIndexOfChild) all follow that sorted
 * order. add sets the child's parent and keys it by its current name; rename re-keys itself in its
 * parent; delete removes the entry and then deletes the child's files, collecting failures from
 * all children before throwing once.
 */
package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Knoten des Testfall-Baums mit Kindern, nach Namen sortiert.
 */
public class TestcaseContainer extends TestcaseObject {
    /**
     * Names differing only in case share one key: adding "abc" after "Abc" replaces the earlier
     * child.
     */
    private final Map<String, TestcaseObject> children = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final int type;
    private String name;

    public TestcaseContainer(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return die Kinder nach Namen (veränderbar)
     */
    public Map<String, TestcaseObject> getChildren() {
        return children;
    }

    public TestcaseObject get(String name) {
        return children.get(name);
    }

    public boolean exists(String name) {
        return children.containsKey(name);
    }

    /**
     * Fügt ein Kind hinzu und setzt dessen Parent.
     */
    public void add(TestcaseObject child) {
        child.setParent(this);
        // The key is the name at this moment, so a later name change must re-key the entry, as
        // rename does.
        children.put(child.getName(), child);
    }

    /**
     * Löscht ein Kind samt seinen Dateien und entfernt es.
     *
     * @throws FilesNotDeletedException wenn nicht alle Dateien gelöscht werden konnten
     */
    public void delete(TestcaseObject child) throws FilesNotDeletedException {
        // Removed from the map first, so the entry is gone even if deleting the files throws.
        children.remove(child.getName());
        child.delete();
    }

    /**
     * @return der Kind-Container name; ist keiner vorhanden und create gesetzt, ein neuer (nicht hinzugefügter) Container
     */
    public TestcaseContainer getContainer(String name, boolean create, int type) {
        TestcaseObject child = children.get(name);
        if (child instanceof TestcaseContainer) {
            return (TestcaseContainer) child;
        }
        // The new container is not added here; the caller must add it.
        return create ? new TestcaseContainer(name, type) : null;
    }

    /**
     * Benennt den Container um.
     *
     * @return true wenn erfolgreich
     */
    public boolean rename(String newName) {
        TestcaseContainer parent = getParent();
        if (parent != null) {
            // The entry is keyed by the old name, so it is removed before the name changes; a
            // sibling whose name equals newName ignoring case is replaced by the put below.
            parent.getChildren().remove(name);
        }
        name = newName;
        if (parent != null) {
            parent.getChildren().put(newName, this);
        }
        return true;
    }

    @Override
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    @Override
    public Object getChild(int index) {
        // Copies all values on every call, so the loop in getIndexOfChild costs quadratic time in
        // the child count.
        return new ArrayList<>(children.values()).get(index);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public int getIndexOfChild(Object child) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChild(i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void clear() {
        children.clear();
    }

    /**
     * Löscht alle Kinder.
     */
    @Override
    protected void delete() throws FilesNotDeletedException {
        List<File> undeleted = new ArrayList<>();
        // Iterates over a copy because delete(child) removes entries from the map during the loop.
        for (TestcaseObject child : new ArrayList<>(children.values())) {
            try {
                delete(child);
            } catch (FilesNotDeletedException e) {
                // Failures are collected rather than rethrown, so every remaining child is still
                // attempted.
                undeleted.addAll(e.getFiles());
            }
        }
        if (!undeleted.isEmpty()) {
            throw new FilesNotDeletedException(undeleted);
        }
    }
}
