package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;

public class DependencyCustomization extends Customization
{
    private int index;

    private ArrayList<DependencySupplierDefinition> supplierDefinitions;

    public DependencyCustomization()
    {
        supplierDefinitions = new ArrayList<>();
    }

    /**
     * Return a list with all the <code>BridgeStereotype</code> definitions which represent
     * the types of the UML nodes and represent a possible supplier for this dependency.
     *
     * @return A list with all the <code>BridgeStereotype</code> definitions.
     */
    public ArrayList<BridgeStereotype> getSupplierNodeTypes()
    {
        ArrayList<BridgeStereotype> result = new ArrayList<>();

        for(DependencySupplierDefinition definition : supplierDefinitions)
        {
            result.add(definition.getNodeType());
        }

        return result;
    }

    public ArrayList<BridgeStereotype> getSupplier(BridgeStereotype nodeType)
    {
        ArrayList<BridgeStereotype> result = new ArrayList<>();

        for(DependencySupplierDefinition definition : supplierDefinitions)
        {
            if(definition.getNodeType().equals(nodeType))
            {
                result.add(definition.getSupplier());
            }
        }

        return result;
    }

    /**
     * Retuen a list with all the <code>DependencySupplierDefinition</code>s which represent
     * all valid suppliers of this dependency.
     *
     * @return A list with all the <code>DependencySupplierDefinition</code>s.
     */
    public ArrayList<DependencySupplierDefinition> getSupplierDefinitions()
    {
        return supplierDefinitions;
    }

    public void addSupplierDefinition(DependencySupplierDefinition supplierStereotype)
    {
        supplierDefinitions.add(supplierStereotype);
    }

    public boolean containsSupplierStereotype(BridgeStereotype supplierStereotype)
    {
        boolean result = false;

        int length = supplierDefinitions.size();

        for(int i = 0; !result && i < length; i++)
        {
            DependencySupplierDefinition definition = supplierDefinitions.get(i);

            result = definition.getSupplier().equals(supplierStereotype);
        }
        
        return result;
    }

    // ========================================================================
    // Index property
    // ========================================================================

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }
}
