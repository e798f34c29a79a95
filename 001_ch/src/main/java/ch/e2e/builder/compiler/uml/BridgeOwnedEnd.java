/*
 * Represents an owned end of an association, written as an "ownedEnd" element. Its id key is
 * derived from the association ID, which is also written as an "association" attribute whenever it
 * is set.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An owned end of an association.
 */
public class BridgeOwnedEnd extends BridgeAttribute
{
   private String associationID;
   
   public BridgeOwnedEnd(String associationID, Helpers helpers)
   {
      // The superclass receives only nulls besides helpers, so the end starts without name,
      // comment or type.
      super(null, null, null, helpers);
      
      this.associationID = associationID;
   }

   protected String getXMIElementName()
   {
      return "ownedEnd";
   }
   
   protected String getIdKey()
   {
      // A null association ID gives the key "OwnedEndnull".
      return "OwnedEnd" + associationID;
   }
   
   public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      Element element = super.toXMI(ownerDocument, xmiIDFactory);
      
      if (associationID != null)
      {
         element.setAttribute("association", associationID);
      }
      
      return element;
   }
}
