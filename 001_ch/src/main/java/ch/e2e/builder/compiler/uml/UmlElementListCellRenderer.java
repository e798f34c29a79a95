/*
 * Renders list cells for UML elements and stereotypes, adding the icon from the stereotype's
 * customization and, for deployment templates, a label made from the name and description. A
 * single shared instance is handed out, so every list that uses it paints with the same label
 * component, one cell at a time.
 */
package ch.e2e.builder.compiler.uml;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class UmlElementListCellRenderer extends DefaultListCellRenderer {
   private static UmlElementListCellRenderer renderer = new UmlElementListCellRenderer();

   private UmlElementListCellRenderer(){
      super();
   }
   public static UmlElementListCellRenderer getInstance() {
      return renderer;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // The superclass call sets the default text, colors and border, and clears any icon left
      // from the previous cell before the values below override them.
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      Icon icon = null;
      if (value instanceof UmlElement) {
         icon = ((UmlElement)value).getStereotype().getCustomization().getIcon();
      }
      else if (value instanceof BridgeStereotype) {
         icon = ((BridgeStereotype)value).getCustomization().getIcon();
      }
      // A null icon is skipped, so the icon cleared by the superclass call stays in place.
      if (icon != null) {
         setIcon(icon);
      }
      if (value instanceof DeploymentTemplate) {
         // The label becomes name(description) when the description exists and is not empty, for
         // example Server(main host); otherwise it is the name alone.
         String text = ((UmlElement)value).getDescription() != null && ((UmlElement)value).getDescription().getText().length() != 0 ?
            ((UmlElement)value).getName() + '(' + ((UmlElement)value).getDescription().getText() + ')'
            : ((UmlElement)value).getName();
         setText(text);
      }
      return this;
   }
}
