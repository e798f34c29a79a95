/*
 * Builds Swing menu items, labels and buttons whose text is the module's translation of a key, or
 * the key itself when there is no translation.
 */
package ch.e2e.builder.base.gui;

import ch.e2e.builder.base.module.E2EBuilderModule;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

/** Creates components labelled with the translation of a key
 *
 */
public final class ComponentFactory {

    private ComponentFactory() {
    }

    /**
     * Unlike E2EBuilderModule.addMenuItem, this sets no component name, so the module's lookup of
     * menus by key cannot find the item.
     */
    public static JMenuItem createMenuItem(String translationKey, E2EBuilderModule module) {
        return new JMenuItem(module.getTranslation(translationKey));
    }

    public static JLabel createLabel(String translationKey, E2EBuilderModule module) {
        return new JLabel(module.getTranslation(translationKey));
    }

    public static JButton createButton(String translationKey, E2EBuilderModule module) {
        return new JButton(module.getTranslation(translationKey));
    }
}
