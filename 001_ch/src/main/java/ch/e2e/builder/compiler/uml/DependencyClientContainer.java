package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Comparator;

public class DependencyClientContainer extends ArrayList<DeploymentElement>
{
    // Shared comparator to compare deployment elements.
    private static DependencyClientComparator comparator = new DependencyClientComparator();

    private int index;

    public DependencyClientContainer()
    {
        index = -1;
    }

    @Override public void add(int index, DeploymentElement element)
    {
        addDependencyClient(element);
    }

    @Override public boolean add(DeploymentElement element)
    {
        return addDependencyClient(element);
    }

    /**
     * Add a new dependency client to this list of dependenyClients. Avoid duplicated
     * entries when a anyone adds an element already added (element.equals()).
     *
     * @param dependencyClient The dependency client which shall be added to the list.
     */
    public boolean addDependencyClient(DeploymentElement dependencyClient)
    {
        boolean result = false;

        if (!contains(dependencyClient))
        {
            result = super.add(dependencyClient);

            sort();
        }

        return result;
    }

    /**
     * Remove the dependency client from this dependency clients list.
     *
     * @param dependencyClient The dependency client which shall be removed to the list.
     */
    public void removeDependencyClient(DeploymentElement dependencyClient)
    {
        remove(dependencyClient);
    }

    /**
     * @return True if the internal list of dependency clients is empty.
     */
    @Override public boolean isEmpty()
    {
        return size() == 0;
    }

    /**
     * @return True if there is a next dependenyClient availble.
     */
    @SuppressWarnings("SimplifiableIfStatement") public boolean hasNextDependencyClient()
    {
        return size() - 1 > index;
    }

    /**
     * Increment the internal index on a enhanced for loop to the next dependenyClient.
     */
    public void next()
    {
        index++;
    }

    /**
     * Return the current dependenyClient in a enhanced for loop.
     *
     * @return Current dependenyClient in the for loop.
     */
    public DeploymentElement getDependencyClient()
    {
        return get(index);
    }

    public boolean isConnected(DeploymentElement supplier)
    {
        boolean result = false;

        int length = size();

        for (int i = 0; i < length && !result; i++)
        {
            DeploymentElement client = get(i);

            for (BridgeDependency dependency : client.getBridgeDependencies())
            {
                result = result || dependency.getSupplier().equals(supplier);
            }
        }

        return result;
    }

    private void sort()
    {
        sort(comparator);
    }

    // ========================================================================
    // Inner classes
    // ========================================================================

    private static class DependencyClientComparator implements Comparator<DeploymentElement>
    {
        @Override public int compare(DeploymentElement element1, DeploymentElement element2)
        {
            return element1.compareTo(element2);
        }
    }
}
