/*
 * Pairs a supplier stereotype, fixed at construction, with a node-type stereotype that stays null
 * until setNodeType is called.
 */
package ch.e2e.builder.compiler.uml;

public class DependencySupplierDefinition 
{
    private BridgeStereotype supplier;
    private BridgeStereotype nodeType;

    public DependencySupplierDefinition(BridgeStereotype supplier)
    {
        this.supplier = supplier;
    }

    public BridgeStereotype getSupplier()
    {
        return supplier;
    }

    public BridgeStereotype getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(BridgeStereotype nodeType)
    {
        this.nodeType = nodeType;
    }
}
