/*
 * Represents a node in the package tree: child packages are kept in a list and linked back through
 * their owning package. Children can be looked up by name, and getPath builds a slash-separated
 * path from the root. XMI output is either the full element or, for a package belonging to a
 * module, a module link.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A package is used to structure the model. Packages are containers for elements.
 * A package may contain other packages.
 */
public class BridgePackage extends UmlElement
{
   /** the key of this package */
   private String key;

   /** as BridgePackage can have packages, we need to store them in this list */
   private ArrayList<BridgePackage> packages;

   public BridgePackage(String name, String xmiID, Helpers helpers)
   {
      // Starts with an empty description and a null third argument.
      super(name, new Comment("", helpers), null, helpers);

      packages = new ArrayList<BridgePackage>();
      setXmiID(xmiID);
   }

   public String getKey()
   {
      return key;
   }

   public void setKey(String key)
   {
      this.key = key;
   }


   public void setStereotype(BridgeStereotype stereotype)
   {
      super.setStereotype(stereotype);
   }

   public void createReference() throws Exception
   {
      getHelpers().getPackagesFactory().createReference(this);
   }


   /**
    * A package already in the list, as judged by equals, is ignored, and an accepted child gets
    * this package as owner before it is added.
    */
   public void addPackage(BridgePackage childPackage)
   {
      if (!packages.contains(childPackage))
      {
         childPackage.setOwningPackage(this);
         packages.add(childPackage);
      }
   }


   /**
    * Linear search that returns the first child with that name, or null; every child's name must
    * be non-null.
    */
   public BridgePackage getPackage(String name)
   {
      BridgePackage result = null;
      BridgePackage child;

      for (int i = 0, length = packages.size(); i < length && result == null; i++)
      {
         child = packages.get(i);
         result = child.getName().equals(name) ? child : null;
      }

      return result;
   }

   /**
    * Returns the live list, so changes made through it alter this package.
    */
   public List<BridgePackage> getPackages()
   {
      return packages;
   }

   public String getBaseclass()
   {
      return "Package";
   }

   /**
    * Walks up the owning packages, so root "model" holding "a" holding "b" gives "model/a/b" for
    * "b".
    */
   public String getPath()
   {
      StringBuffer path = new StringBuffer();

      for (BridgePackage parent = this; parent != null; parent = parent.getOwningPackage())
      {
         if (path.length() == 0)
         {
            path.insert(0, parent.getName());
         }
         else
         {
            path.insert(0, parent.getName() + '/');
         }
      }

      return path.toString();
   }

   /**
    * When checkModule accepts the module, the full element is written; otherwise the two-argument
    * toXMI decides between full element and module link.
    */
   public Element toXMI(Document ownerDocument, Module module, XmiIDFactory xmiIDFactory)
   {
      Element result;

      if (checkModule(module))
      {
          result = super.toXMI(ownerDocument, xmiIDFactory);
      }
      else
      {
         result = toXMI(ownerDocument, xmiIDFactory);
      }

      return result;
   }

   public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      Element result;

      // A package without a module is written in full; one with a module becomes a link to it.
      if (getModule() == null)
      {
         result = super.toXMI(ownerDocument, xmiIDFactory);
      }
      else
      {
         result = createModuleLink(ownerDocument, xmiIDFactory);
      }

      return result;
   }

   /**
    * The description is written only when it exists and its text is non-empty.
    */
   protected void appendDescription(Element element, Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      if (getDescription() != null && getDescription().getText().length() > 0)
         super.appendDescription(element, ownerDocument, xmiIDFactory);
   }
}
