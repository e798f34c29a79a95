package ch.e2e.builder.trace.testcase;

import ch.e2e.io.FilesNotDeletedException;

/**
 * Basisklasse für die Objekte eines Testfall-Baums.
 */
public abstract class TestcaseObject extends TreeObject implements Comparable<TestcaseObject>, Logging {
    private TestcaseContainer parent;

    /**
     * @return Typ-Konstante für das indirekt erbende Objekt
     */
    public abstract int getType();

    /**
     * @return Bezeichnung des Objekts
     */
    public abstract String getName();

    /**
     * @return true wenn es keine Kinder hat, false wenn es Kinder hat
     */
    public abstract boolean isLeaf();

    /**
     * @param index Position im Array
     * @return Kind an Position index
     */
    public abstract Object getChild(int index);

    /**
     * @return Anzahl der indizierbaren Kinder
     */
    public abstract int getChildCount();

    /**
     * @param child Kind, dessen Position gesucht wird
     * @return Position des Kindes
     */
    public abstract int getIndexOfChild(Object child);

    /**
     * @return Text zur Darstellung der Bezeichnung
     */
    public String getLabel() {
        return getName();
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Löscht alle Kinder
     */
    protected abstract void clear();

    /**
     * Löscht das Objekt.
     *
     * @throws FilesNotDeletedException wenn nicht alle Dateien gelöscht werden konnten
     */
    protected abstract void delete() throws FilesNotDeletedException;

    /**
     * @param obj zu prüfendes Objekt
     * @return ist obj ein TestcaseObject, true wenn die Namen übereinstimmen; sonst das Ergebnis von super.equals
     */
    @Override
    public boolean equals(Object obj) {
        boolean result;

        if (obj instanceof TestcaseObject) {
            result = ((TestcaseObject) obj).getName().equals(getName());
        } else {
            result = super.equals(obj);
        }
        return result;
    }

    /**
     * Der Hashcode ist abgeleitet aus dem Namen
     */
    @Override
    public int hashCode() {
        return getName().hashCode();
    }

    /**
     * @return das Parent-Container-Objekt
     */
    public TestcaseContainer getParent() {
        return parent;
    }

    @Override
    public int compareTo(TestcaseObject o) {
        return o != null ? getName().compareToIgnoreCase(o.getName()) : -1;
    }

    public void setParent(TestcaseContainer parent) {
        this.parent = parent;
    }

    @Override
    public TreeObject getTreeParent() {
        return getParent();
    }
}
