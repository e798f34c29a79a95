/*
 * Wraps one DeploymentElement so it can appear as an entry in a left-hand list. Its display text
 * is the element's name, and its icon comes from the element's stereotype customization. Ordering,
 * equality and hashing all defer to the wrapped element, so two wrappers are equal exactly when
 * their elements are equal. The hash adds 17 to the element's hash, which keeps equal wrappers
 * hashing alike.
 */
package ch.e2e.builder.compiler.uml;

import javax.swing.Icon;

public class DependencySupplier implements LeftListElement
{
    // --------------------------
    // General properties
    // --------------------------
    private DeploymentElement supplierElement;

    public DependencySupplier(DeploymentElement supplierElement)
    {
        this.supplierElement = supplierElement;
    }

    public DeploymentElement getSupplierElement()
    {
        return supplierElement;
    }

    // ========================================================================
    // Implmenetation of the LeftListElement interface
    // ========================================================================

    @Override public boolean multipleInstancesAllowed()
    {
        // Returning false marks a supplier as an entry that may appear only once in the list.
        return false;
    }

    @Override public String toDisplayText()
    {
        return supplierElement.getName();
    }

    @Override public Icon getIcon()
    {
        return supplierElement.getStereotype().getCustomization().getIcon();
    }

    @Override public int compareTo(Object o)
    {
        return supplierElement.compareTo(o);
    }

    // ========================================================================
    // Overwritten Object methods
    // ========================================================================

    @Override public boolean equals(Object obj)
    {
        return obj != null && obj instanceof DependencySupplier &&
                supplierElement.equals(((DependencySupplier)obj).supplierElement);
    }

    @Override public int hashCode()
    {
        return supplierElement.hashCode() + 17;
    }
}
