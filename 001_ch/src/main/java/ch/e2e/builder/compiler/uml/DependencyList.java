/*
 * Presents an ordered collection of BridgeDependency objects as a UML element named "Dependencies"
 * with an empty comment, usable both as a java.util.List and as a tree node. The size, lookup,
 * iteration and child queries read one backing ArrayList, so tree children, list indexes and
 * iteration share the same order and contents. The backing list can be read or replaced through
 * its accessor pair. The two contains helpers scan it from the start and stop at the first match.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.swing.Icon;

public class DependencyList extends UmlElement implements TreeObject, List<BridgeDependency>
{
    // Provide new BridgeElement type.
    public static final int DEPENDENCY_LIST = 9876;

    /**
     * Backing store that the list, tree and lookup methods read; it starts empty, and after
     * setDependencies swaps it those methods use the new list.
     */
    private ArrayList<BridgeDependency> dependencies;
    /**
     * Defaults to false until setSelectable is called.
     */
    private boolean selectable;

    public DependencyList(UmlElement parent, Helpers helpers)
    {
        // Passes the fixed name "Dependencies" and an empty Comment built with the same helpers up
        // to UmlElement.
        super("Dependencies", new Comment("", helpers), helpers);

        dependencies = new ArrayList<>();

        setParent(parent);
    }

    @Override public BridgeDependency get(int index)
    {
        return dependencies.get(index);
    }

    @Override public BridgeDependency set(int index, BridgeDependency element)
    {
        return dependencies.set(index, element);
    }

    @Override public void add(int index, BridgeDependency element)
    {
        dependencies.add(index, element);
    }

    @Override public BridgeDependency remove(int index)
    {
        return dependencies.remove(index);
    }

    @Override public int indexOf(Object o)
    {
        return dependencies.indexOf(o);
    }

    @Override public int lastIndexOf(Object o)
    {
        return dependencies.lastIndexOf(o);
    }

    @Override public ListIterator<BridgeDependency> listIterator()
    {
        return dependencies.listIterator();
    }

    @Override public ListIterator<BridgeDependency> listIterator(int index)
    {
        return dependencies.listIterator(index);
    }

    @Override public List<BridgeDependency> subList(int fromIndex, int toIndex)
    {
        // ArrayList.subList returns a view, so changes made through the returned list change this
        // list too.
        return dependencies.subList(fromIndex, toIndex);
    }

    public ArrayList<BridgeDependency> getDependencies()
    {
        // Returns the backing list itself rather than a copy, so edits to it change what every
        // delegating method reports.
        return dependencies;
    }

    public void setDependencies(
            ArrayList<BridgeDependency> dependencies)
    {
        // Stores the given reference as is; if it is null, later delegating calls throw
        // NullPointerException.
        this.dependencies = dependencies;
    }

    @Override public boolean isSelectable()
    {
        return selectable;
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
    }

    /**
     * Returns true when any dependency's stereotype equals the given type, using that stereotype's
     * equals; an empty list gives false.
     */
    public boolean containsDependencyType(BridgeStereotype dependencyType)
    {
        boolean result = false;

        int length = dependencies.size();

        // The !result condition ends the loop at the first match: with matches at indexes 1 and 3,
        // only indexes 0 and 1 are checked.
        for(int i = 0; i < length && !result; i++)
        {
            result = dependencies.get(i).getStereotype().equals(dependencyType);
        }

        return result;
    }

    /**
     * Check if this list of dependencies contains an alias element for the argument which
     * represents an alias element.
     *
     * @param alias The element which must checked if it exists within this list of dependencies.
     * @return True if one of the dependencies has the argument as alias.
     */
    public boolean containsAlias(DeploymentElement alias)
    {
        boolean result = false;

        int length = dependencies.size();

        // Stops after the first dependency whose hasAlias returns true; an empty list gives false.
        for(int i = 0; i < length && !result; i++)
        {
            result = dependencies.get(i).hasAlias(alias);
        }

        return result;
    }

    // ========================================================================
    // Implementation of the TreeObject interface
    // ========================================================================

    @Override public int getType()
    {
        return 0;
    }

    @Override public UmlElement getChild(int index)
    {
        // Children are the dependencies themselves in list order, so child index i is the same
        // object as get(i).
        return dependencies.get(index);
    }

    @Override public int getChildCount()
    {
        return dependencies.size();
    }

    @Override public boolean isLeaf()
    {
        // A list with no dependencies is shown as a leaf in the tree.
        return dependencies.size() == 0;
    }

    @Override public int getIndexOfChild(Object child)
    {
        // Yields -1 when the object is not in the list, as ArrayList.indexOf does.
        return dependencies.indexOf(child);
    }

    @Override public Icon getIcon()
    {
        return null;
    }

    // ========================================================================
    // Implementation of the List interface
    // ========================================================================

    @Override public int size()
    {
        return dependencies.size();
    }

    @Override public boolean add(BridgeDependency o)
    {
        // ArrayList.add always returns true, so this call always reports a change.
        return dependencies.add(o);
    }

    @Override public boolean addAll(Collection<? extends BridgeDependency> c)
    {
        return false;
    }

    @Override public boolean addAll(int index, Collection<? extends BridgeDependency> c)
    {
        return false;
    }

    @Override public void clear()
    {
        dependencies.clear();
    }

    @Override public boolean contains(Object o)
    {
        return dependencies.contains(o);

    }

    @Override public boolean containsAll(Collection<?> c)
    {
        return dependencies.containsAll(c);
    }

    @Override public boolean isEmpty()
    {
        return dependencies.size() == 0;
    }

    @Override public Iterator<BridgeDependency> iterator()
    {
        return dependencies.iterator();
    }

    @Override public boolean remove(Object o)
    {
        // Removes only the first element equal to the argument; a call with an int argument
        // selects remove(int index) instead.
        return dependencies.remove(o);
    }

    @Override public boolean removeAll(Collection<?> c)
    {
        return false;
    }

    @Override public boolean retainAll(Collection<?> c)
    {
        return false;
    }

    @Override public Object[] toArray()
    {
        return dependencies.toArray();
    }

    @Override public <T extends Object> T[] toArray
            (T[] a)
    {
        // Following ArrayList.toArray, the given array is filled when it is large enough,
        // otherwise a new array of the same runtime type is returned.
        return dependencies.toArray(a);
    }
}
