package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An association between classes: its member ends are attributes (of the classes or
 * owned by the association itself).
 */
public class BridgeAssociation extends UmlElement
{
   private final List<String> memberEnds = new ArrayList<>();

   private final List<BridgeOwnedEnd> ownedEnds = new ArrayList<>();

   public BridgeAssociation(String name, Helpers helpers)
   {
      super(name, new Comment("", helpers), helpers);
   }

   /**
    * @param xmiId the XMI id of an attribute that ends this association
    */
   public void addMemberEnd(String xmiId)
   {
      memberEnds.add(xmiId);
   }

   public void addOwnedEnd(BridgeOwnedEnd ownedEnd)
   {
      ownedEnds.add(ownedEnd);
   }

   public String getBaseclass()
   {
      return "Association";
   }

   public Element toXMI(Document ownerDocument, XmiIDFactory xmiIDFactory)
   {
      Element element = createXMIElement(getXMIElementName(), ownerDocument, xmiIDFactory);

      element.setAttribute("memberEnd", String.join(" ", memberEnds));

      for (BridgeOwnedEnd ownedEnd : ownedEnds)
      {
         element.appendChild(ownedEnd.toXMI(ownerDocument, xmiIDFactory));
      }

      return element;
   }
}
