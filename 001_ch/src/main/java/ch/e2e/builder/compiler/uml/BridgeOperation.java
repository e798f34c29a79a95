/*
 * Models a UML operation whose parameters are stored as the element's children, while one of them
 * is tracked as the return parameter. Signatures built from the parameters serve for display,
 * equality and the XMI id key, and nameBasedOperationSyntax chooses which signature form the key
 * uses. XMI output carries visibility, static and abstract flags and, once setMethod has been
 * called, a method link to an activity. createImplementationCopy clones the operation and its
 * parameters into another module.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An operation offers functionality of an elementary nature. Operations can be defined for classes, interfaces and datatypes.
 * Operations may have parameters. An operation is owned by a classifier, which is a namespace for the operation.
 */
public class BridgeOperation extends UmlElement implements Comparable, TypedElement, ElementWithVisibility, Cloneable
{
   /**
    * Set by addParameter and setParameters from a RETURN parameter, where a later RETURN parameter
    * overrides an earlier one. getReturnType may also fill it in lazily.
    */
   private BridgeParameter returnType;
   private boolean isStatic = false;
   private boolean isAbstract  = false;
   /**
    * Written verbatim as the XMI visibility attribute.
    */
   private String visibility = "public";
   private boolean fromContext = false;
   /**
    * Starts as an EmptyMethod that writes nothing; setMethod replaces it with a link to an
    * activity.
    */
   private Method method;
   /**
    * When true, getIdKey uses the name-only signature instead of the typed one.
    */
   private Boolean nameBasedOperationSyntax=false;

   public BridgeOperation(String name, Comment comment, Helpers helpers)
   {
      super(name, comment, helpers);
      
      setName(name);
      this.method = new EmptyMethod();
   }
   
   public void setNamedBasedOperationSyntax(Boolean nameBasedOperationSyntax)
   {
      this.nameBasedOperationSyntax=nameBasedOperationSyntax;
   }
   /**
    * Appends the parameter to the children in call order, and a RETURN parameter also becomes the
    * return type.
    */
   public void addParameter(BridgeParameter parameter)
   {
      getAllChildren().add(parameter);
      
      if (parameter.getDirection().equals(Direction.RETURN))
      {
         returnType = parameter;
      }
   }
   
   public ArrayList<UmlElement> getParameters()
   {
      return getAllChildren();
   }

    /**
     * Replaces the children with the given list and rescans it for RETURN parameters. When the new
     * list has none, returnType keeps whatever value it held before.
     */
    public void setParameters(ArrayList<UmlElement> parameters)
    {
       setChildren(parameters);
       for (UmlElement param : parameters)
       {
          if (((BridgeParameter)param).getDirection().equals(Direction.RETURN))
          {
             returnType = (BridgeParameter) param;
          }
       }
    }
   
   
   /**
    * Without an explicit return parameter, an operation marked fromContext uses its only OUT
    * parameter as return type and caches it. With two OUT parameters n is 2, so null is returned
    * and nothing is cached.
    */
   public BridgeParameter getReturnType()
   {
      if (returnType == null && isFromContext())
      {
         BridgeParameter out = null;
         
         int n = 0;
         
         for (UmlElement p : getParameters())
         {
            if (((BridgeParameter) p).getDirection().equals(Direction.OUT))
            {
               out = (BridgeParameter) p;
               n++;
            }
         }
         
         if (n == 1)
            returnType = out; 
      }
      
      return returnType;
   }

   /**
    * Requires a return type, because getReturnType is dereferenced directly.
    */
   public boolean isArray()
   {
      return getReturnType().isArray();
   }

   /**
    * Orders operations by name ignoring case; comparing with anything else gives 0.
    */
   public int compareTo(Object o)
   {
      return o instanceof BridgeOperation ? getName().compareToIgnoreCase(((BridgeOperation) o).getName()) : 0;
   }
   
   public void setMethod(Activity activity)
   {
      this.method = new Method(activity);
   }
   
   protected String getXMIElementName()
   {
      return "ownedOperation";
   }

   /**
    * Writes the element with toXMI and then appends the method link via method.toXmi.
    */
   public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      Element result = toXMI(ownerDocument, xmiIDFactory);
      method.toXmi(result, xmiIDFactory);
      return result;
   }
   
   /**
    * Two operations are equal when their names match and their parameters are pairwise equal in
    * the same order.
    */
   public boolean equals(Object obj)
   {
      return obj instanceof BridgeOperation && equals((BridgeOperation) obj);
   }
   
   private boolean equals(BridgeOperation other)
   {
      boolean equal = getName().equals(other.getName()) && getParameters().size() == other.getParameters().size();
      
      if (equal)
      {
         for (int i = 0, length = getParameters().size(); i < length && equal; i++)
         {
            equal = getParameters().get(i).equals(other.getParameters().get(i));
         }
      }
      
      return equal;
   }

   public boolean isStatic()
   {
      return isStatic;
   }
   
   public void setStatic(boolean isStatic)
   {
      this.isStatic = isStatic;
   }
   
   public boolean isAbstract()
   {
       return isAbstract;
   }
   
   public void setAbstract(boolean isAbstract)
   {
       this.isAbstract = isAbstract;
   }
   
   public boolean isFromContext()
   {
      return fromContext;
   }
   
   public void setFromContext(boolean fromContext)
   {
      this.fromContext = fromContext;
   }
   
   /**
    * The result lists the signatures of parameters that are neither OUT nor RETURN, separated by
    * ", ", followed by the return type's signature. For example, "get" with in parameters a and b
    * and a return of class C gives "get(" + a's signature + ", " + b's signature + ")" + C's
    * signature.
    */
   public String getSignature()
   {
      BridgeParameter p;

      StringBuilder signature = new StringBuilder(getName() + "(");
      
      BridgeParameter returnParam = getReturnType();
      boolean firstParam = true;

      for (UmlElement x : getParameters())
      {
         p = (BridgeParameter) x;

         if (p.getDirection() == Direction.OUT || p.getDirection() == Direction.RETURN)
         {
            // With no return type, the first OUT or RETURN parameter stands in for it.
            if (returnParam == null)
            {
               returnParam = p;
            }
         }
         else
         {
            if (firstParam)
            {
               signature.append(p.getSignature());
               firstParam = false;
            }
            else
            {
               signature.append(", ").append(p.getSignature());
            }
         }
      }

      signature.append(")");
      
      if (returnParam != null)
      {
         if (returnParam.isArray())
         {
            try
            {
               BridgeClass type = returnParam.getArrayElementType();
               // An array return appends "[]" after the element type's signature, and a missing
               // type prints " : [no type]".
               signature.append(type == null ? " : [no type]" : type.getSignature()).append("[]");
            }
            catch (ArrayAccessException e)
            {
               // The checked ArrayAccessException is rethrown unchecked, so callers of
               // getSignature need no throws clause.
               throw new IllegalStateException(e);
            }
         }
         else
         {
            BridgeClass type = returnParam.getTypeClass();
            signature.append(type == null ? " : [no type]" : type.getSignature());
         }
      }

      return signature.toString();
   }

   /**
    * Lists every parameter by name regardless of direction, so "set" with parameters x and result
    * gives "set(x, result)".
    */
   public String getNameBasedSignature()
   {
      BridgeParameter p;

      StringBuilder signature = new StringBuilder(getName() + "(");

      boolean firstIn = true;

      for (UmlElement x : getParameters())
      {
         p = (BridgeParameter) x;
            if (firstIn)
            {
               signature.append( p.getName() );
               firstIn = false;
            }
            else
            {
               signature.append(", ").append(p.getName());
            }
      }

      signature.append(")");
      

      return signature.toString();
   }

   /**
    * override superclass
    */
   public BridgeClass getArrayElementType() throws ArrayAccessException
   {
      // Delegates to the return parameter and gives null when there is none.
      BridgeParameter returnType = getReturnType();
      return returnType == null ? null : returnType.getArrayElementType();
   }

   /**
    * override superclass
    */
   public BridgeClass getTypeClass()
   {
      BridgeParameter r = getReturnType();
      return r == null ? null : r.getTypeClass();
   }

   public void setTypeClass(BridgeClass type)
   {
      // the type of an operation is derived from its return parameter
   }

   /**
    * Collects the distinct modules of the parameter types in first-seen order, skipping parameters
    * without a type or whose type has no module.
    */
   public List<Module> getAllUsedModules()
   {
      List<Module> result = new ArrayList<Module>();
      
      List<UmlElement> children = getAllChildren();
      
      for (UmlElement child : children)
      {
         UmlElement type = ((BridgeParameter) child).getTypeClass();
         
         if (type != null && type.getModule() != null && !result.contains(type.getModule()))
         {
            result.add(type.getModule());
         }
      }

      return result;
   }

   /**
    * Collects every distinct non-null parameter type, whether or not it belongs to a module, in
    * first-seen order.
    */
   public List<UmlElement> getAllChildrenUsingOtherModule()
   {
      List<UmlElement> result = new ArrayList<UmlElement>();
      
      List<UmlElement> children = getAllChildren();
      
      for (UmlElement child : children)
      {
         UmlElement type = ((BridgeParameter) child).getTypeClass();
         
         if (type != null && !result.contains(type))
         {
            result.add(type);
         }
      }

      return result;
   }

    public String getVisibility() { return visibility; }

    public void setVisibility(String visibility) { this.visibility = visibility; }

    /**
     * Emits xmi:type "uml:Operation", the name only when it is non-null, visibility and xmi:id.
     * isStatic and isAbstract are written only when true, then the method link follows.
     */
    protected Element createXMIElement(String elementName, Document ownerDocument, XmiIDFactory xmiIDFactory)
    {
       Element element = ownerDocument.createElement(elementName);

       element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", "uml:" + getBaseclass());
       String name = getName(); 
       if (name != null)
          element.setAttribute("name", name);
       element.setAttribute("visibility", visibility);
       element.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID());

       appendDescription(element, ownerDocument, xmiIDFactory);
       
       if (isStatic)
       {
          element.setAttribute("isStatic", "true");
       }

       if (isAbstract)
       {
          element.setAttribute("isAbstract", "true");
       }
       
       method.toXmi(element, xmiIDFactory);

       return element;
    } // end of createXMIElement()

    public String getBaseclass()
    {
        return "Operation";
    }

   /**
    * Each ancestor's name is prepended while walking upward, so the outermost ancestor ends up
    * first. For "f()" inside class C inside class B the key becomes "BCf()", prefixed by the key
    * of the package owning the outermost ancestor, or of null when there is no parent.
    */
   protected String getIdKey()
   {
      String result = nameBasedOperationSyntax ? getNameBasedSignature() : getSignature();
      BridgePackage owningPackage = null;
      
      for (UmlElement parent = getParent(); parent != null; parent = parent.getParent())
      {
         result = parent.getName() + result;
         owningPackage = parent.getOwningPackage();
      }

      result = getOwningPackageKey(owningPackage) + result;
      
      return result;
   }
   
   /**
    * Shows only parameters that are neither OUT nor RETURN, by name, and no types.
    */
   public String toString()
   {
     UmlElement p;

     StringBuilder signature = new StringBuilder(getName() + "(");

     boolean firstIn = true;
    
     for (UmlElement x : getParameters())
     {
         p = (BridgeParameter) x;
         if((((BridgeParameter)p).getDirection()!=Direction.OUT) && (((BridgeParameter)p).getDirection()!=Direction.RETURN))
         {
             if (firstIn)
             {
                signature.append( p.getName() );
                firstIn = false;
             }
             else
             {
                signature.append(", ").append(p.getName());
             }
         }
     }

     signature.append(")");
     

       return signature.toString();
   }

   /**
    * The copy gets an empty comment, the same flags, copied stereotypes and properties, and the
    * given module. Its method stays an EmptyMethod and its nameBasedOperationSyntax stays false.
    */
   public BridgeOperation createImplementationCopy(Module module)
   {
      BridgeOperation operation = new BridgeOperation(getName(), new Comment("", getHelpers()), getHelpers());
      
      operation.isStatic = this.isStatic;
      operation.isAbstract = this.isAbstract;
      operation.visibility = this.visibility;
      operation.fromContext = this.fromContext;

      if (returnType != null)
         operation.returnType = returnType.createCopy(module);
      
      copyStereotypesAndProperties(operation);
      operation.setModule(module);
      
      BridgeParameter copy;
      
      for (UmlElement child : getParameters())
      {
         copy = ((BridgeParameter) child).createCopy(module);
         
         // A parameter named "self" is renamed "_self" in the copy.
         if (copy.getName().equals("self"))
            copy.setName("_self");
         
         // When the return parameter is also in the list, addParameter replaces the separately
         // copied returnType with this copy.
         operation.addParameter(copy);
      }
      
      return operation;
   } // end of createImplementationCopy()
   
   /**
    * a dummy that does not do anything
    */
   private class EmptyMethod extends Method
   {
      public EmptyMethod()
      {
         super(null);
      }
      
      protected void toXmi(Element operation, XmiIDFactory xmiIDFactory) {}
   }

   /**
    * Writes a "method" child whose idref is the activity's xmi ID, so the activity must be
    * non-null.
    */
   private class Method
   {
      private Activity activity;

      public Method(Activity activity)
      {
         this.activity = activity;
      }
      
      protected void toXmi(Element operation, XmiIDFactory xmiIDFactory)
      {
         Element method = operation.getOwnerDocument().createElement("method");
         method.setAttribute("idref", activity.getXmiID());
         operation.appendChild(method);
      }
   }
   
}
