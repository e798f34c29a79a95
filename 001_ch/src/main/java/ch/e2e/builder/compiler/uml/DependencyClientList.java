package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Its children are the collected suppliers; clients are kept apart in a sorted set and walked
 * through by a position index.
 */
public class DependencyClientList extends DeploymentElement implements DependencyListener
{
    /**
     * Sorted by stereotype name, then client name, both ignoring case, so every position used by
     * index follows that order.
     */
    private TreeSet<DependencyClient> dependencyClients;

    /**
     * Every stereotype in clientTypes has a key in dependencySuppliers; both are added together
     * for a new client type and dropped together when its last client is removed.
     */
    private ArrayList<BridgeStereotype> clientTypes;
    private HashMap<BridgeStereotype, ArrayList<DependencySupplier>> dependencySuppliers;
    private ArrayList<UmlElement> allSuppliers;
    private ArrayList<DeploymentElement> aliases;
    /**
     * Position of the current client in dependencyClients; -1 means none, so getDependencyClient
     * returns null.
     */
    private int index;

    public DependencyClientList(Helpers helpers)
    {
        super("DependencyClients", new Comment("", helpers), helpers);

        dependencyClients = new TreeSet<>(new DependencyTypeComparator());
        clientTypes = new ArrayList<>();
        dependencySuppliers = new HashMap<>();
        allSuppliers = new ArrayList<>();
        aliases = new ArrayList<>();

        index = -1;
    }

    /**
     * Suppliers, not clients, are reported as the children of this element.
     */
    @Override public ArrayList<UmlElement> getChildren()
    {
        return allSuppliers;
    }

    public void addDependencyClient(DeploymentElement client)
    {
        // Keep track of the used client types in order to keep the working list of available
        // suppliers up to date.
        if (!clientTypes.contains(client.getStereotype()))
        {
            clientTypes.add(client.getStereotype());
        }

        // Find the possible suppliers for this client type. When the client type is new, then
        // the list of possible suppliers just must be another empty instance of an
        // <code>ArrayList</code>.
        ArrayList<DependencySupplier> suppliers = dependencySuppliers.get(client.getStereotype());

        // A known type reuses the stored list, so all clients of one type are handed the same list
        // instance.
        if (suppliers == null)
        {
            suppliers = new ArrayList<>();

            dependencySuppliers.put(client.getStereotype(), suppliers);

            // Because the requested client type does not exist at the moment within the
            // container of client types as key, then search within the list of suppliers for
            // possible elements.
            ArrayList<UmlElement> addedSuppliers = new ArrayList<>();

            findExistingSuppliers(client.getStereotype().getCustomization()
                    .getDependencySuppliers(), suppliers, addedSuppliers);
        }

        DependencyClient dependencyClient = new DependencyClient(client, suppliers, getHelpers());

        // A client comparing equal to a stored one, with the same stereotype name and client name
        // ignoring case, is not added again.
        dependencyClients.add(dependencyClient);

        dependencyClient.setDependencyListener(this);

        // The bridge dependencies are only selectable while the type has at least one supplier.
        client.getBridgeDependencies().setSelectable(suppliers.size() > 0);
    }

    public void addDependencySupplier(DeploymentElement supplier)
    {
        if (!allSuppliers.contains(supplier))
        {
            allSuppliers.add(supplier);
        }

        for (BridgeStereotype stereotype : clientTypes)
        {
            ArrayList<DependencySupplierDefinition> dependencySuppliers = stereotype
                    .getCustomization().getDependencySuppliers();

            for (DependencySupplierDefinition definition : dependencySuppliers)
            {
                if (definition.getSupplier().equals(supplier.getStereotype()))
                {
                    // A fresh wrapper is built each time, so contains and remove rely on
                    // DependencySupplier equality rather than identity.
                    DependencySupplier dependencySupplier = new DependencySupplier(supplier);

                    // The lookup is not null because every entry in clientTypes has a map entry.
                    if (!this.dependencySuppliers.get(stereotype).contains(dependencySupplier))
                    {
                        this.dependencySuppliers.get(stereotype).add(dependencySupplier);

                        // New supplier found, set the current client as selectable value in order
                        // to make the combo dropdown selectable.
                        for (DependencyClient client : dependencyClients)
                        {
                            if (client.getStereotype().equals(stereotype))
                            {
                                client.getBridgeDependencies().setSelectable(true);
                            }
                        }
                    }
                }
            }

            for (UmlElement element : supplier.getChildren())
            {
                // Children are visited once per client type; the contains checks keep these
                // repeated visits from adding duplicates. The cast requires every child to be a
                // DeploymentElement.
                addDependencySupplier((DeploymentElement)element);
            }
        }
    }

    public void removeDependencySupplier(DeploymentElement supplier)
    {
        for (BridgeStereotype stereotype : clientTypes)
        {
            ArrayList<DependencySupplierDefinition> suppliers = stereotype.getCustomization()
                    .getDependencySuppliers();

            for (DependencySupplierDefinition definition : suppliers)
            {
                if (definition.getSupplier().equals(supplier.getStereotype()))
                {
                    DependencySupplier dependencySupplier = new DependencySupplier(supplier);

                    this.dependencySuppliers.get(stereotype).remove(dependencySupplier);

                    // Supplier removed, set the current client as selectable value to adjust
                    // the state with the availble supplier numbers (client type is the key!).
                    for (DependencyClient client : dependencyClients)
                    {
                        if (client.getStereotype().equals(stereotype))
                        {
                            // Clients lose selectability once the last supplier of their type is
                            // removed.
                            client.getBridgeDependencies().
                                    setSelectable(dependencySuppliers.get(stereotype).size() > 0);
                        }
                    }
                }
            }
        }
    }

    public boolean removeDependencyClient(DeploymentElement client)
    {
        DependencyClient dependencyClient = findDependencyClient(client);

        // True only if the client was found and actually removed from the set.
        boolean result = dependencyClient != null && dependencyClients.remove(dependencyClient);

        boolean removeClientType = true;

        // When no client element is left for the same stereotype type, then also remove the
        // type from the client types list.
        Iterator<DependencyClient> elements = dependencyClients.iterator();
        
        // The type stays only if a remaining client still has the same stereotype; the loop stops
        // at the first match.
        while(elements.hasNext() && removeClientType)
        {
             removeClientType = !client.getStereotype().equals(elements.next().getClient().getStereotype());
        }

        if (removeClientType)
        {
            clientTypes.remove(client.getStereotype());
        }

        if (!clientTypes.contains(client.getStereotype()))
        {
            // Clearing empties the list instance itself, not only the map entry.
            dependencySuppliers.get(client.getStereotype()).clear();

            dependencySuppliers.remove(client.getStereotype());
        }

        return result;
    }

    public DependencyClient findDependencyClient(DeploymentElement client)
    {
        DependencyClient result = null;

        Iterator<DependencyClient> clients = dependencyClients.iterator();

        // The first match stops the scan; null when the element is not in the set.
        while (clients.hasNext() && result == null)
        {
            DependencyClient dependencyClient = clients.next();

            if (dependencyClient.getClient().equals(client))
            {
                result = dependencyClient;
            }
        }

        return result;
    }

    /**
     * Return all client types of the clients in the list of clients.
     *
     * @return List with all client types in the list of clients.
     */
    public ArrayList<BridgeStereotype> getClientTypes()
    {
        return clientTypes;
    }

    @Override public void dependencyAdded(DependencyEvent event)
    {
        try
        {
            // The alias value must be a DeploymentElement; each event adds one entry, so the same
            // alias can appear several times.
            aliases.add((DeploymentElement) event.getDependency().getProperty("alias").getValue());
        }
        catch (NoSuchPropertyException ex)
        {
            // Alias property is not existing, a '@aliasFor' do not exist.
        }
    }

    @Override public void dependencyRemoved(DependencyEvent event)
    {
        try
        {
            // ArrayList.remove drops only the first equal entry, so an alias added twice needs two
            // removal events.
            aliases.remove(event.getDependency().getProperty("alias").getValue());
        }
        catch (NoSuchPropertyException ex)
        {
            // Alias property is not existing, a '@aliasFor' did not exist.
        }
    }

    /**
     * Return all aliases collected from the dependencies of the clients.
     *
     * @return List with all aliases collected from the dependencies of the clients.
     */
    public ArrayList<DeploymentElement> getAliases()
    {
        return aliases;
    }

    // ========================================================================//
    // Enhanced loop support
    // ========================================================================//

    public void next()
    {
        // Remember the current index in order to avoid endless loops when this list does not
        // have any required dependency which must be resolved (the remaining dependencies are
        // all optional).
        int lastIndex = index;

        // Try to set the index to the first required dependency client.
        int index = -1;

        // The local index shadows the field; it holds the position of the first client with a
        // required dependency, or -1.
        int i = -1;

        Iterator<DependencyClient> clients = dependencyClients.iterator();

        // Required dependencies take precedence, so the first such client in sorted order is
        // chosen whatever the current position is.
        while (clients.hasNext() && index == -1)
        {
            DependencyClient client = clients.next();

            i++;

            index = client.hasRequiredDependency() ? i : -1;
        }

        // When no required dependency client is available, then try to make the next optional
        // dependency client available in the enhanced loop context.
        if (index == -1)
        {
            // Advance by one and wrap, e.g. with three clients an index of 2 becomes 3 and then 0;
            // starting from -1 the walk begins at 0.
            this.index++;

            // Provide a never ending list (last to next to last ...).
            if (this.index == dependencyClients.size())
            {
                this.index = 0;
            }

            // The index must be adjusted in order to reuse already connected clients.
            boolean firstWrap = true;
            // wrapped lets the scan pass the end once; reaching the end a second time stops the
            // loop, so a list without usable clients cannot spin forever.
            boolean wrapped = false;

            while (dependencyClients.size() > this.index && firstWrap)
            {
                DependencyClient client = getDependencyClient();

                // A client is only chosen when both its own supplier list and the map list for its
                // type are non-empty.
                if (client.getSuppliers().size() > 0)
                {
                    // Check if suppliers are available for the client's type.
                    ArrayList<DependencySupplier> suppliers =
                            dependencySuppliers.get(client.getStereotype());

                    if (suppliers.size() != 0)
                    {
                        // Identify optional client elemens, available for select.
                        break;
                    }
                    else
                    {
                        this.index++;
                    }
                }
                else
                {
                    this.index++;
                }
                
                // Provide a never ending list (last to next to last ...).
                if (this.index == dependencyClients.size())
                {
                    // Avoid enless loops when there are no usable dependency clients.
                    if(wrapped)
                    {
                        firstWrap = false;
                    }
                    else
                    {
                        this.index = 0;

                        wrapped = true;
                    }
                }
            }
        }
        else
        {
            // Continue with the first client having a required dependency.
            this.index = index;
        }

        // Optional dependencies must be completely resolved. A dependency is completely resolved
        // when all suppliers are connected.
        if (dependencyClients.isEmpty())
        {
            this.index = -1;
        }
        else if (this.index != -1)
        {
            // Iteration ends with -1 when the chosen type has no suppliers, or when the position
            // did not move since the last call and every supplier is already connected.
            int size = dependencySuppliers.get(getDependencyClient().getStereotype()).size();

            if (size == 0 || (lastIndex == this.index && areAllSuppliersConnected()))
            {
                this.index = -1;
            }
        }
    }

    /**
     * Return the internal <code>TreeSet</code> of dependency clients.
     *
     * @return The internal <code>TreeSet</code> of dependency clients.
     */
    public TreeSet<DependencyClient> getDependencyClients()
    {
        return dependencyClients;
    }

    /**
     * Return a list of usable dependency clients which contain suppliers.
     *
     * @return A list of usable dependency clients which contain suppliers.
     */
    public ArrayList<DependencyClient> getUseableClients()
    {
        ArrayList<DependencyClient> result = new ArrayList<>();

        for (DependencyClient client : dependencyClients)
        {
            if (client.getSuppliers().size() > 0)
            {
                result.add(client);
            }
        }

        return result;
    }

    public DependencyClient getDependencyClient()
    {
        DependencyClient result = null;

        int i = -1;

        Iterator<DependencyClient> elements = dependencyClients.iterator();

        // Walks index plus one elements; an index of -1 yields null.
        while(elements.hasNext() && i < index)
        {
            i++;

            result = elements.next();
        }

        return result;
    }

    public void setDependencyClient(DependencyClient element)
    {
        int i = -1;

        // Matches by equals and leaves index unchanged when the element is not in the set.
        for (DependencyClient dependencyClient : dependencyClients)
        {
            i++;

            if (dependencyClient.equals(element))
            {
                index = i;
            }
        }
    }

    public void reset()
    {
        index = -1;
    }

    public boolean isConnected(DeploymentElement supplier)
    {
        boolean connected = false;

        Iterator<DependencyClient> elements = dependencyClients.iterator();

        // True as soon as any bridge dependency of any client points at the supplier by equals.
        while (elements.hasNext() && !connected)
        {
            DependencyClient client = elements.next();

            int length = client.getClient().getBridgeDependencies().size();

            for (int i = 0; i < length && !connected; i++)
            {
                connected = client.getClient().getBridgeDependencies().get(i).getSupplier().
                        equals(supplier);
            }
        }

        return connected;
    }

    public boolean areAllSuppliersConnected()
    {
        // Every registered supplier must be connected to some client; with no suppliers the result
        // is true.
        return areAllSuppliersConnected(getAllDependencySuppliers());
    }

    /**
     * Only suppliers present in both the registered suppliers and useableSuppliers are checked; an
     * empty list on either side gives true.
     */
    public boolean areAllSuppliersConnected(ArrayList<DependencySupplier> useableSuppliers)
    {
        boolean result = true;

        // Check against the available suppliers if a supplier within the client's supplier list
        // is already connected to this element.
        ArrayList<DependencySupplier> suppliers = getAllDependencySuppliers();

        int length = suppliers.size();

        for (int i = 0; i < length && result; i++)
        {
            DependencySupplier supplier = suppliers.get(i);

            if (useableSuppliers.contains(supplier))
            {
                result = isConnected(supplier.getSupplierElement());
            }
        }

        return result;
    }

    /**
     * Check if at least one supplier is connected to this element.
     *
     * @return True if at least one supplier is connected to this element.
     */
    public boolean isOneSupplierConnected()
    {
        boolean result = false;

        ArrayList<DependencySupplier> suppliers = getAllDependencySuppliers();

        int length = suppliers.size();

        // Stops at the first connected supplier; false when no suppliers are registered.
        for (int i = 0; i < length && !result; i++)
        {
            DependencySupplier supplier = suppliers.get(i);

            result = isConnected(supplier.getSupplierElement());
        }

        return result;
    }

    private ArrayList<DependencySupplier> getAllDependencySuppliers()
    {
        ArrayList<DependencySupplier> result = new ArrayList<>();

        // A supplier matching several client types appears once per type in the result.
        for(ArrayList<DependencySupplier> suppliers : dependencySuppliers.values())
        {
            result.addAll(suppliers);
        }

        return result;
    }

    // ========================================================================
    // Inner classes
    // ========================================================================

    private static class DependencyTypeComparator implements Comparator<DependencyClient>
    {
        @Override public int compare(DependencyClient element1, DependencyClient element2)
        {
            int result = 0;

            if (element1 != null && element2 != null && element1.getClient() != null && element2.getClient() != null && element1.getClient().getStereotype() != null && element2.getClient().getStereotype() != null)
            {
                // Stereotype name sorts first, so clients of one type are adjacent; client name
                // breaks ties.
                result = element1.getClient().getStereotype().getName().compareToIgnoreCase(
                        element2.getClient().getStereotype().getName());

                if (result == 0)
                {
                    result = element1.getClient().getName().compareToIgnoreCase(
                            element2.getClient().getName());
                }
            }

            return result;
        }
    }
}
