/*
 * Models one UML operation parameter with its name, type, direction, required flag, optional
 * definition and multiplicity, and writes itself to XMI as an ownedParameter element. Every
 * constructor chains down to one of two base constructors, one taking a comment and one a
 * stereotype. The multiplicity decides whether the parameter is an array. For an array, the stored
 * type is the element type, and getTypeClass reports the shared "Base Types/Array" type instead.
 * Display, signature and ordering go through getName, which names an unnamed return parameter
 * "return", while toXMI writes the raw stored name.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.Comparator;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeParameter extends UmlElement implements RightListElement, Comparable, TypedElement, MultiplicityElement
{
   /** the type of the operation parameter */
   private BridgeClass type;

   /** the direction of this parameter */
   private Direction direction;

   /** true if the parameter is required */
   private boolean required;
   
   /** reference to the parameter definition */
   private BridgeParameterDefinition definition;

   private Multiplicity multiplicity;

   public BridgeParameter(BridgeParameterDefinition definition, Helpers helpers)
   {
      // The stereotype constructor does not set required, so the flag and the definition's
      // properties are applied after the chained call.
      this(definition.getName(), definition.getTypeClass(), definition.getDirection(), definition.getStereotype(), helpers);
      this.definition = definition;
      this.required = definition.isRequired();

      for (Property property : definition.getProperties().values())
         addProperty(property);
   }
   
   public BridgeParameter(String name, BridgeClass type, Direction direction, boolean required, Helpers helpers)
   {
      this(name, type, direction, helpers);
      this.required = required;
   }

   public BridgeParameter(String name, Direction direction, Comment comment, Helpers helpers)
   {
      this(name, null, direction, comment, helpers);
   }

   public BridgeParameter(String name, BridgeClass type, Direction direction, Helpers helpers)
   {
      this(name, type, direction, new Comment("", helpers), helpers);
   }                                                            // end of Constructor

   public BridgeParameter(String name, BridgeClass type, Direction direction, Comment comment, Helpers helpers)
   {
      super(name, comment, helpers);

      this.type = type;
      this.direction = direction;
      this.required = false;
   }

   /**
    * Leaves required at its default false and definition null; only the definition-based
    * constructor fills those in afterwards.
    */
   public BridgeParameter(String name, BridgeClass type, Direction direction, BridgeStereotype stereotype, Helpers helpers)
   {
      super(name, stereotype, helpers);

      this.type = type;
      this.direction = direction;
   }

   public String getName()
   {
      String name = super.getName();

      // For example, a RETURN parameter with a null or empty name is shown as "return", while an
      // unnamed IN parameter keeps its null name.
      if (Direction.RETURN.equals(direction) && (name == null || name.length() == 0))
      {
         name = "return";
      }

      return name; 
   }
   
   public BridgeClass getTypeClass()
   {
      // For an array, type holds the element type, so callers that need it must use
      // getArrayElementType.
      return isArray() ? getHelpers().getElementHelper().findType("Base Types/Array") : type;
   }

   public void setTypeClass(BridgeClass type)
   {
      this.type = type;
   }

   public BridgeClass getArrayElementType() throws ArrayAccessException
   {
      if (!isArray())
         throw new ArrayAccessException();

      return type;
   }

   public Direction getDirection()
   {
      return direction;
   }

   public void setDirection(Direction direction)
   {
       this.direction = direction;
   }

   public BridgeParameterDefinition getDefinition()
   {
      return definition;
   }

   public void setDefinition(BridgeParameterDefinition definition)
   {
      this.definition = definition;
   }

   public boolean isRequired()
   {
      return required;
   }

   public boolean multipleInstancesAllowed()
   {
      return definition.multipleInstancesAllowed();
   }

   public boolean isComplete()
   {
      // Since getName is used, an unnamed return parameter counts as complete once it has a
      // direction.
      return getName() != null && getName().length() > 0 && direction != null;
   }

   /**
    * Check wether this parameter is the return value of the containing function.
    * @return true if this parameter is the return value
    */
   public boolean isReturnValue() {
      return getDirection() == Direction.RETURN;
   }
   
   public Icon getIcon()
   {
      // A set direction picks the per-direction icon; without one, the definition's icon is used,
      // or null if there is no definition.
      return direction == null ?
             (definition == null ? null : definition.getIcon()) :
             BridgeParameterDefinition.getIcon(direction);
   }

   public String toDisplayText()
   {
      // For example, name "count" and no stereotype gives "count: " followed by the type's string
      // form; a null name shows as "???".
      return (getName() != null ? getName() : "???")+(type == null ? "" : ": "+type) + (getTypeStereotype() == null ? "" : " <<"+getTypeStereotype()+">>");
   }

   public String getTypeStereotype()
   {
      String stereotype = null;

      if (definition != null)
      {
          stereotype = definition.getTypeStereotype();
      }
      return stereotype;
   }

   /** case-insensitive, a parameter without a name first */
   static final Comparator<String> NAME_ORDER = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER);

   /**
    * Any object that is not a BridgeParameter compares as equal (0).
    */
   public int compareTo(Object o)
   {
      int result = 0;

      if (o instanceof BridgeParameter)
      {
         // A null name sorts first, and case is ignored, so "alpha" sorts before "Beta".
         result = NAME_ORDER.compare(getName(), ((BridgeParameter) o).getName());
      }

      return result;
   }

   public String getBaseclass()
   {
      return "Parameter";
   }

   public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      Element element = createXMIElement("ownedParameter", ownerDocument, xmiIDFactory);

      // Uses the raw name, so an unnamed return parameter is written without the "return"
      // fallback.
      element.setAttribute("name", super.getName());
      element.setAttribute("direction", Direction.toString(direction));

      if (type != null)
      {
         // A type in an accepted module is referenced by its XMI id; otherwise a module link child
         // element is appended under the "type" role.
         if (checkModule(type.getModule()))
         {
            element.setAttribute("type", type.getXmiID());
         }
         else
         {
            Element typeElement = createModuleLink(type, "type", ownerDocument, xmiIDFactory);
            element.appendChild(typeElement);
         }
      }

      if (multiplicity != null)
      {
         multiplicity.appendToXMI(element, xmiIDFactory);
      }
      return element;
   }

   public Element toChildXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
       return toXMI(ownerDocument, xmiIDFactory);
   }

   public boolean equals(Object o)
   {
      boolean result = false;

      if (o != null && o instanceof BridgeParameter)
      {
         BridgeParameter other = (BridgeParameter) o;

         // Two parameters are equal only if name (via getName), type, direction and XMI id all
         // match, with null names, types and directions matching each other.
         result = ((other.getName() == null && getName() == null) || (other.getName() != null && other.getName().equals(getName()))) &&
                  ((other.type == null && type == null) || (other.type != null && other.type.equals(type))) &&
                  ((other.direction == null && direction == null) || (other.direction != null && other.direction.equals(direction))) &&
                  other.getXmiID().equals(getXmiID());
      }

      return result;
   }

   public int hashCode()
   {
      return super.hashCode();
   }

   public String getSignature()
   {
      String signature;

      // An array signature is built from the element type's signature plus "[]"; the parameter
      // name is prefixed directly, with no separator.
      if (isArray())
      {
         try
         {
            BridgeClass clazz = getArrayElementType();
            signature = (clazz == null ? " : [no type}" : clazz.getSignature()) + "[]";
         }
         catch (ArrayAccessException e)
         {
            // isArray was just checked, so getArrayElementType is not expected to throw here.
            throw new IllegalStateException(e);
         }
      }
      else
      {
         BridgeClass clazz = getTypeClass();
         // A missing type yields the name followed by " : [no type]".
         signature = clazz == null ? " : [no type]" : clazz.getSignature();
      }

      return getName() + signature;
   }

   public Multiplicity getMultiplicity()
   {
      return multiplicity;
   }

   public void setMultiplicity(Multiplicity multiplicity)
   {
      this.multiplicity = multiplicity;
   }

   public boolean isArray()
   {
      return multiplicity != null && multiplicity.multipleInstancesAllowed();
   }

   public UmlElement[] getAdditionalElements()
   {
      // The single-entry array holds type even when it is null.
      return new UmlElement[]{type};
   }

   public boolean usesPin()
   {
      return type != null;
   }

   public boolean isSimpleType()
   {
      return getHelpers().getElementHelper().isSimpleType(type);
   }

   public boolean isInputParameter()
   {
      // direction must be set here; IN and VALUE_IN count as input.
      return direction.equals(Direction.IN) || direction.equals(Direction.VALUE_IN);
   }

   public BridgeParameter createCopy(Module module)
   {
      BridgeParameter result = new BridgeParameter(getName(), type, getDirection(), getHelpers());
      // The copy keeps array-ness but reduces the multiplicity to 1..n if the original's
      // multiplicity is required, else 0..n. The definition and required flag are not carried
      // over.
      if (isArray())
         result.setMultiplicity(Multiplicity.createMultiplicity(multiplicity.isRequired() ? Multiplicity.SINGLE_2_N : Multiplicity.ZERO_2_N));

      // Stereotypes and properties are copied before the copy is moved to the target module.
      copyStereotypesAndProperties(result);
      
      result.setModule(module);

      return result;
   }
}
