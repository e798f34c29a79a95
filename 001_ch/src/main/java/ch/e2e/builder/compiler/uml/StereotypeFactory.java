package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class StereotypeFactory {
   public static final String CONSTRAINT_STEREOTYPES = "stereotypes"; //$NON-NLS-1$
   public static final String CONSTRAINT_SCOPE = "scope"; //$NON-NLS-1$
   public static final String STEREOTYPE_FACTORY_KEY = "ch.e2e.builder.compiler.uml.stereotype.factory"; //$NON-NLS-1$
   public static final String CUSTOMIZATON_TARGET = "customizationTarget"; //$NON-NLS-1$
   public static final String DEPLOYMENT_TYPE = "deploymentType"; //$NON-NLS-1$
   public static final String SUPPLIER_TYPE = "supplierType"; //$NON-NLS-1$
   public static final String NODE_TYPE = "nodeType"; //$NON-NLS-1$
   public static final String PACKAGE_BRIDGE_PROFILE_LIBRARY = "E2E Bridge Profile/Basic Structure/Library"; //$NON-NLS-1$
   public static final String PACKAGE_BRIDGE_PROFILE_REST = "E2E Bridge Profile/Add Ons/REST"; //$NON-NLS-1$
   public static final String PACKAGE_BRIDGE_PROFILE_BASIC_STRUCTURE = "E2E Bridge Profile/Basic Structure"; //$NON-NLS-1$
   
   private HashMap<String, BridgeStereotype> stereotypes = new HashMap<String, BridgeStereotype>();
   private HashMap<String, ArrayList<BridgeStereotype>> stereotypeLists = new HashMap<String, ArrayList<BridgeStereotype>>();

   private Helpers helpers;

   /**
    * Returns the helpers used by this stereotype factory.
    *
    * @return the helpers used by this stereotype factory.
    */
   protected Helpers getHelpers() {
      return helpers;
   }

   /**
    * Creates a new stereotype factory with the given helpers.
    *
    * @param helpers the helpers used by the newly created factory.
    */
   protected StereotypeFactory(Helpers helpers) {
      this.helpers = helpers;
   }

   /** Resets the stereotype factory. */
   public void reset() {
      stereotypes.clear();
      for (List<BridgeStereotype> list : stereotypeLists.values()) {
         list.clear();
      }
      stereotypeLists.clear();
   }

   public BridgeStereotype getStereotype(String key, String generalizationKey) {
      BridgeStereotype generalization = getStereotype(generalizationKey);
      Iterator<BridgeStereotype> it = getStereotypes(generalization).iterator();
      BridgeStereotype stereotype = null;
      while (stereotype == null && it.hasNext()) {
         BridgeStereotype s = it.next();
         if (s.getName().equals(key)) {
            stereotype = s;
         }
      }
      return stereotype;
   }

   /**
    * Creates the specified stereotype (if that has not already been created).
    *
    * @param key represents the stereotype.
    * @return the instance of the specified stereotype.
    */
   public BridgeStereotype getStereotype(String key) {
      BridgeStereotype stereotype = stereotypes.get(key);
      if (stereotype == null) {
         stereotype = createStereotype(key);
         if (stereotype != null) {
            addStereotype(stereotype);
            getHelpers().getPackagesFactory().setStereotypePackage(stereotype);
         }
      }
      return stereotype;
   }

   /**
    * Returns all subclasses of the specified stereotype.
    * @param generalization the specified stereotype.
    * @return all subclasses of the specified stereotype.
    */
   public final List<BridgeStereotype> getStereotypes(BridgeStereotype generalization) {
      ArrayList<BridgeStereotype> stereotypes = stereotypeLists.get(generalization.getName());
      if (stereotypes == null) {
         stereotypes = createStereotypeList(generalization);
         for (BridgeStereotype stereotype : stereotypes) {
            addStereotype(stereotype);
         }
         stereotypeLists.put(generalization.getName(), stereotypes);
      }
      return stereotypes;
   }

   /**
    * Creates the specified dependency (if that has not been created before).
    *
    * @param key represents the dependency.
    * @return the newly created dependency.
    */
   public BridgeStereotype getDependency(String key) {
      BridgeStereotype stereotype = stereotypes.get(key);
      if (stereotype == null) {
         stereotype = createDependency(key);
         if (stereotype != null) {
            addStereotype(stereotype);
         }
      }
      return stereotype;
   }

   /**
    * Add the specified stereotype to the stereotype factory.
    *
    * @param stereotype the stereotype to be added.
    */
   public void addStereotype(BridgeStereotype stereotype) {
      stereotypes.put(stereotype.getName(), stereotype);
   }

   /**
    * Returns <code>true</code> if the stereotype specified by the given key has been already defined.
    *
    * @param key specifies the stereotype.
    * @return <code>true</code> if the stereotype specified by the given key has been already defined.
    */
   public boolean isDefined(String key) {
      return stereotypes.containsKey(key);
   }

   /**
    * Returns the classifier type. This is the stereotype which either represents the classifier or from which the classifier is derived.
    * @param stereotype specifies the stereotype for which the classifier type is returned.
    * @return the classifier type.
    */
   public abstract BridgeStereotype findClassifierType(BridgeStereotype stereotype);

   /**
    * Creates the specified stereotype.
    *
    * @param key represents the stereotype.
    * @return the newly created stereotype.
    */
   protected abstract BridgeStereotype createStereotype(String key);

   /**
    * Creates a new parameter definition for the specified attribute.
    *
    * @param attribute the specified attribute.
    * @return a new parameter definition for the specified attribute.
    */
   public abstract BridgeParameterDefinition createParameterDefinition(BridgeAttribute attribute);

   protected abstract ArrayList<BridgeStereotype> createStereotypeList(BridgeStereotype generalization);

   /**
    * Creates the specified dependency.
    *
    * @param key represents the dependency.
    * @return the newly created dependency.
    */
   protected abstract BridgeStereotype createDependency(String key);

   HashMap<String, BridgeStereotype> getStereotypes() {
      return stereotypes;
   }

}
