/*
 * User-defined component template that keeps the inherited instance rule and looks up a fixed
 * template stereotype. An element counts as a copy when its stereotype and name equal this
 * template's.
 */
package ch.e2e.builder.compiler.uml;

public class UserComponentTemplate extends ComponentTemplate implements UserTemplate {

   public UserComponentTemplate(String name, Comment description, BridgeStereotype stereotype, Helpers helpers) {
      super(name, description, stereotype, helpers);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean multipleInstancesAllowed() {
      // Delegates unchanged to ComponentTemplate, so the inherited rule applies.
      return super.multipleInstancesAllowed();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   protected BridgeStereotype getTemplateStereotype() {
      return getHelpers().getStereotypeFactory().getStereotype("UserComponentTemplate"); //$NON-NLS-1$
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isCopyOfTemplate(DeploymentElement element) {
      return element.getStereotype().equals(getStereotype()) && element.getName().equals(getName());
   }

}
