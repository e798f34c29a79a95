/*
 * Holds a named value together with a detached DOM element that is later moved into an XMI
 * document. The element is created in one shared static document; setValue fills in its value
 * attribute, and the xmi:id is assigned lazily from an XmiIDFactory when the element is written
 * out. A shared empty instance writes nothing.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;
import ch.e2e.dom.DomUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Value implements Cloneable {
   /**
    * Sentinel for "no value": setValue stores its text but does not add a value attribute to the
    * element.
    */
   public final static int UNDEFINED_VALUE = Integer.MIN_VALUE;
   private static final Value emptyValue = new EmptyValue();
   /**
    * Every value element is created in this one shared document and leaves it through adoptNode
    * when it is written out.
    */
   private static Document valueDocument = DomUtilities.newDocument();
   private String xmiID;
   private String value;
   private String name;
   private Element valueElement;

   @SuppressWarnings("hiding")
   private static class EmptyValue extends Value {
      @Override
      public void appendToXMI(Element parent, XmiIDFactory xmiIDFactory) {
      }
   }

   public Value(String name, String type) {
      this.name = name;
      valueElement = valueDocument.createElement(name);
      valueElement.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", type); //$NON-NLS-1$ //$NON-NLS-2$
      valueElement.setAttribute("visibility", "public"); //$NON-NLS-1$ //$NON-NLS-2$
   }
   private Value() {
   }

   public static Value getEmptyValue() {
      return emptyValue;
   }

   public void setValue(Object value) {
      // The value must not be null; only an Integer equal to UNDEFINED_VALUE skips the attribute,
      // while setValue(5) writes value="5".
      this.value = value.toString();
      if (!value.equals(UNDEFINED_VALUE)) {
         valueElement.setAttribute("value", this.value); //$NON-NLS-1$
      }
   }

   public String getXmiID(String parentXmiId, XmiIDFactory xmiIDFactory) {
      // The id is created once and then reused; for name n and parent id P, the factory is asked
      // for n with key Value_P.
      if (xmiID == null || xmiID.length() == 0) {
         xmiID = xmiIDFactory.getXmiID(name, "Value_" + parentXmiId); //$NON-NLS-1$
      }
      return xmiID;
   }

   public void setXmiID(String xmiID) {
      this.xmiID = xmiID;
   }

   @Override
   public String toString() {
      return value;
   }

   public Element toXMI(Document ownerDocument, String parentXmiId, XmiIDFactory xmiIDFactory) {
      valueElement.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID(parentXmiId, xmiIDFactory)); //$NON-NLS-1$ //$NON-NLS-2$
      // adoptNode moves the element out of the shared document, so the same element object is
      // returned on each call.
      return (Element)ownerDocument.adoptNode(valueElement);
   }

   public void appendToXMI(Element parent, XmiIDFactory xmiIDFactory) {
      // Reads the parent's id by namespace URI and local name, which then becomes part of the
      // factory key.
      String parentXmiId = parent.getAttributeNS("http://schema.omg.org/spec/XMI/2.1", "id"); //$NON-NLS-1$ //$NON-NLS-2$
      valueElement.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:id", getXmiID(parentXmiId, xmiIDFactory)); //$NON-NLS-1$ //$NON-NLS-2$
      parent.appendChild(parent.getOwnerDocument().adoptNode(valueElement));
   }

   @Override
   protected Object clone() throws CloneNotSupportedException {
      Value clone = (Value)super.clone();
      // The clone drops the id so it gets a fresh one, and it deep-copies the element so the two
      // objects never share a node.
      clone.setXmiID(null);
      clone.valueElement = (Element)valueElement.cloneNode(true);
      return clone;
   }
}
