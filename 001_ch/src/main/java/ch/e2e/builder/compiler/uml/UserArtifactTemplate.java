/*
 * User-defined deployment template that always allows several instances and ignores any
 * dependencies passed in. It recognises copies of itself by comparing the stereotype and name of
 * both the element and its classifier.
 */
package ch.e2e.builder.compiler.uml;

public class UserArtifactTemplate extends DeploymentTemplate implements UserTemplate {

   public UserArtifactTemplate(String name, Comment description, BridgeStereotype stereotype, Helpers helpers) {
      super(name, description, stereotype, helpers);
   }
   @Override
   public boolean multipleInstancesAllowed() {
      return true;
   }
   @Override
   public void addDependency(BridgeDependency bridgeDependency) {
   }
   /**
    * {@inheritDoc}
    */
   @Override
   protected BridgeStereotype getTemplateStereotype() {
      return getHelpers().getStereotypeFactory().getStereotype("UserArtifactTemplate"); //$NON-NLS-1$
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isCopyOfTemplate(DeploymentElement element) {
      // All four comparisons must hold; unlike the component version, the classifier's stereotype
      // and name are compared as well.
      return element.getStereotype().equals(getStereotype()) && element.getClassifier().getStereotype().equals(getClassifier().getStereotype()) &&
         element.getName().equals(getName()) && element.getClassifier().getName().equals(getClassifier().getName());
   }
}
