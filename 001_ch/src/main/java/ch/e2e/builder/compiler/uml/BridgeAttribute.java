/*
 * Represents a class attribute in the UML tree and writes it as an XMI ownedAttribute element. The
 * type field serves both for a single value and, when the multiplicity allows several instances,
 * as the element type of an array. isArray decides which, and getArrayElementType refuses
 * non-arrays. toXMI writes type, multiplicity, default value and association in that order, each
 * only when set. It refers to the type by id within its own module, or through a module link
 * otherwise.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An attribute of a class: a typed property with multiplicity, default value and,
 * if it is an association end, its association.
 */
public class BridgeAttribute extends UmlElement implements TypedElement, MultiplicityElement
{
   /** the type of the attribute (the element type of an array) */
   private BridgeClass type;

   private Multiplicity multiplicity;

   private Value defaultValue;

   private BridgeAssociation association;

   /**
    * Multiplicity, default value and association start null and are added through their setters.
    */
   public BridgeAttribute(String name, Comment description, BridgeClass type, Helpers helpers)
   {
      super(name, description, helpers);

      this.type = type;
   }

   /**
    * Leaves type null, so getSignature shows [no type] and toXMI writes no type until setTypeClass
    * is called.
    */
   protected BridgeAttribute(String name, BridgeStereotype stereotype, Helpers helpers)
   {
      super(name, stereotype, helpers);
   }

   public BridgeClass getTypeClass()
   {
      return type;
   }

   public void setTypeClass(BridgeClass type)
   {
      this.type = type;
   }

   public BridgeClass getArrayElementType() throws ArrayAccessException
   {
      // Without a multiplicity, or with one that allows a single instance, this throws even when a
      // type is set.
      if (!isArray())
         throw new ArrayAccessException();

      return type;
   }

   public boolean isArray()
   {
      // A null multiplicity counts as a single value.
      return multiplicity != null && multiplicity.multipleInstancesAllowed();
   }

   public String getSignature()
   {
      BridgeClass clazz = getTypeClass();

      // The class signature is appended directly after the name, with no separator added here; an
      // untyped attribute id whose multiplicity allows many gives id : [no type][].
      return getName() + (clazz == null ? " : [no type]" : clazz.getSignature()) + (isArray() ? "[]" : "");
   }

   public Multiplicity getMultiplicity()
   {
      return multiplicity;
   }

   public void setMultiplicity(Multiplicity multiplicity)
   {
      this.multiplicity = multiplicity;
   }

   /**
    * Sets the default value.
    *
    * @param value the value as text
    * @param xmiType the literal type, for example <code>uml:LiteralString</code>
    */
   public void setDefaultValue(String value, String xmiType)
   {
      // Each call replaces the previous Value; the name defaultValue and the literal type go to
      // the Value, which toXMI later appends.
      defaultValue = new Value("defaultValue", xmiType);
      defaultValue.setValue(value);
   }

   public void setAssociation(BridgeAssociation association)
   {
      this.association = association;
   }

   public String getBaseclass()
   {
      return "Property";
   }

   protected String getXMIElementName()
   {
      return "ownedAttribute";
   }

   public UmlElement[] getAdditionalElements()
   {
      // Either entry may be null when no type or association has been set.
      return new UmlElement[]{type, association};
   }

   public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      Element element = createXMIElement(getXMIElementName(), ownerDocument, xmiIDFactory);

      if (type != null)
      {
         // Within the same module, the type id is a plain attribute; otherwise a nested module
         // link child is built instead.
         if (checkModule(type.getModule()))
         {
            element.setAttribute("type", type.getXmiID());
         }
         else
         {
            element.appendChild(createModuleLink(type, "type", ownerDocument, xmiIDFactory));
         }
      }

      if (multiplicity != null)
      {
         multiplicity.appendToXMI(element, xmiIDFactory);
      }

      if (defaultValue != null)
      {
         defaultValue.appendToXMI(element, xmiIDFactory);
      }

      if (association != null)
      {
         // Only the association's id is written here; BridgeAssociation.toXMI produces the
         // association element and can list attribute ids in its memberEnd.
         element.setAttribute("association", association.getXmiID());
      }

      return element;
   }
}
