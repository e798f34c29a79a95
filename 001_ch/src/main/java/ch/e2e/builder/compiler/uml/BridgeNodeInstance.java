/*
 * Represents one deployment node instance in the built model, whose children are bridge instances
 * grouped per stereotype in the inherited children map. addChild first lets the superclass store
 * the child, then also files it under every stereotype whose customization accepts the child's
 * classifier type. removeChild detaches the child's listener and reports the removal to this
 * node's listener. When the node is written to XMI, its classifier is referenced either by a local
 * idref or by a cross-module href.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A BridgeNodeInstance is an instance of a deployment node in the end application.
 */
public class BridgeNodeInstance extends DeploymentElement implements LeftListElement
{
   public BridgeNodeInstance(ClassifierElement classifier, Helpers helpers)
   {
      super (classifier, helpers);
   }

   /**
    * creates a new BridgeNodeInstance
    *
    * @param name      name of the node
    * @param comment   the description of the node
    * @param classifier the classifier of the node
    */
   public BridgeNodeInstance(String name, Comment comment, ClassifierElement classifier, Helpers helpers)
   {
      super(name, comment, classifier, helpers);
   }


   public BridgeNodeInstance(BridgeStereotype stereotype, Helpers helpers)
   {
      super(stereotype, helpers);
   }


   /**
    * Returns false unconditionally; no state of the node affects the answer.
    */
   public boolean multipleInstancesAllowed()
   {
      return false;
   }


   
   public void addChild(UmlElement child)
   {
      super.addChild(child);
      // The cast requires every child to be a BridgeInstance; any other UmlElement raises
      // ClassCastException here, after super.addChild has already stored it.
      BridgeInstance instance = (BridgeInstance) child;
      BridgeStereotype classifier = instance.getClassifierArtifact().getStereotype().getClassifierType();
      BridgeStereotype holder;
      // Each stereotype key of the children map is checked, so one child can be filed in several
      // lists, once for each stereotype whose customization lists its classifier type.
      for( Iterator it = getChildrensMap().keySet().iterator(); it.hasNext();)
      {
        
         holder = (BridgeStereotype) it.next();
         // The UserArtifactTemplate stereotype, looked up through the stereotype factory, never
         // receives children through this path.
         if(!holder.equals(getHelpers().getStereotypeFactory().getStereotype("UserArtifactTemplate")))
         {
            // The contains check keeps a list free of duplicates when the child is already
            // present, for example after a second addChild call with the same child.
            if (holder.getCustomization().getChildren().contains(classifier) && !((ArrayList)getChildrensMap().get(holder)).contains(child))
            {
                ((ArrayList)getChildrensMap().get(holder)).add(child);
                // Parent assignment and listener notification happen once for each list the child
                // is added to, so a listener may be informed more than once for one call.
                child.setParent(this);
                informChildListener(child);
            }
         }
      }
   }

   /**
    * A null child is ignored. A non-null child must be a DeploymentElement, and its own listener
    * is cleared before this node's listener hears of the removal.
    */
   public void removeChild(UmlElement child)
   {
      if (child != null)
      {
         super.removeChild(child);

         ((DeploymentElement)child).setChildListener(null);
         
         if (getChildListener() != null)
         {
            getChildListener().childRemoved(new ChildRemovedEvent(this, ((DeploymentElement)child), this));
         }
      }
   }

    /**
     * With no module, the classifier is referenced by xmi:idref. Otherwise it gets an href of the
     * form module name, '#', xmi ID, so module "Base" and ID "ID42" give "Base#ID42". It also gets
     * an xmi:type and an Extension that carries the extender and the qualified-name referent.
     */
    protected void addClassifierDependency(Document ownerDocument, Element xmiElement, XmiIDFactory xmiIDFactory)
    {

       Element classifierElement = ownerDocument.createElement("classifier");

       if (getClassifier().getModule() == null)
       {
          classifierElement.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", getClassifier().getXmiID());
       }
       else
       {
          Module module = getClassifier().getModule();
          classifierElement.setAttribute("href", module.getName() + '#' + getClassifier().getXmiID());
          classifierElement.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:type", "uml:" + getClassifier().getBaseclass());

          Element xmiExtension = ownerDocument.createElementNS("http://schema.omg.org/spec/XMI/2.1", "xmi:Extension");
          classifierElement.appendChild(xmiExtension);
          xmiExtension.setAttribute("extender", module.getExtender() + " " + module.getExtenderVersion());
          xmiExtension.setAttribute("extenderID", module.getExtender() + " " + module.getExtenderVersion());

          Element referenceExtension = ownerDocument.createElement("referenceExtension");
          referenceExtension.setAttribute("referentPath", getClassifier().getQualifiedName());
          referenceExtension.setAttribute("referentType", getClassifier().getBaseclass());
          xmiExtension.appendChild(referenceExtension);
       }

       xmiElement.appendChild(classifierElement);
    }

    /**
     * Searches the customization children of each stereotype of this node and returns the
     * deployment type of the first child whose deployment type name equals the argument. Both
     * loops stop as soon as result is set, and null is returned when nothing matches.
     */
    public BridgeStereotype getChildBridgeStereotype(String stereotype)
    {    
     
       BridgeStereotype result = null;
       BridgeStereotype nodeType;
       BridgeStereotype bridgeStereotype;
       ArrayList<BridgeStereotype> children;
       
       for (Iterator i = getStereotypes().iterator(); i.hasNext() && result == null;)
       {
          nodeType = (BridgeStereotype) i.next();
          children = nodeType.getCustomization().getChildren();
          for (Iterator j = children.iterator(); j.hasNext() && result == null;)
          {
             bridgeStereotype = (BridgeStereotype) j.next();
             if ( bridgeStereotype.getDeploymentType()!=null && bridgeStereotype.getDeploymentType().getName().equals(stereotype))
             {
                result = bridgeStereotype.getDeploymentType();
             }
          }
       }
       return result;
    }
    
    
    /**
     * Returns an ArrayList with all child`s classifiers 
     *
     */
     public ArrayList<UmlElement> getAllChildClassifer()
     {
        // Children are read in getChildren order and each one must be a BridgeInstance; with no
        // children the list is empty.
        ArrayList<UmlElement> result = new ArrayList<UmlElement>();
        UmlElement bn;
         
        for (Iterator i = getChildren().iterator(); i.hasNext();)
        {
            bn = (UmlElement) i.next();
            result.add(((BridgeInstance)bn).getClassifierArtifact());
        }  
        return result;
     }
}
