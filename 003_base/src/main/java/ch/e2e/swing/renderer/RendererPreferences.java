package ch.e2e.swing.renderer;

import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.Properties;
import ch.e2e.swing.model.AbstractTreeModel;

import java.awt.Color;
import java.io.InputStream;

import javax.swing.Icon;

/** Icons and colours of the nodes of a tree, by type code. They are read from the properties resource named
 * after the model class (<code>TestcaseTreeModel.properties</code> beside <code>TestcaseTreeModel</code>, else
 * that of its nearest super class that has one):
 * <ul>
 * <li><code>&lt;type&gt;[.leaf|.expanded].icon</code>, <code>&lt;type&gt;[.leaf|.expanded].disabled.icon</code>:
 * class path of the icon; the variant for leaves or expanded nodes is used when it is defined,</li>
 * <li><code>&lt;type&gt;[.leaf|.expanded].color</code>: text colour, e.g. <code>#0000ff</code>,</li>
 * <li><code>&lt;type&gt;.selected.background</code>, <code>&lt;type&gt;.selected.foreground</code>,
 * <code>selected.background</code>, <code>selected.foreground</code>: colours of selected nodes.</li>
 * </ul>
 * Type code, text and tooltip of a node come from the model.
 *
 */
public class RendererPreferences {

    private final AbstractTreeModel model;
    private final Properties properties = new Properties();

    public RendererPreferences(AbstractTreeModel model) {
        this.model = model;
        for (Class<?> c = model.getClass(); c != null; c = c.getSuperclass()) {
            InputStream in = c.getResourceAsStream(c.getSimpleName() + ".properties");
            if (in != null) {
                properties.putAll(new Properties(in));
                break;
            }
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public int getType(Object node) {
        return model.getType(node);
    }

    public String toString(Object node) {
        return model.toString(node);
    }

    public String getTooltip(Object node) {
        return model.getTooltip(node);
    }

    /** @return             The normal and the disabled icon; either may be null */
    public Icon[] getIcons(int type, boolean leaf, boolean expanded, boolean selected) {
        return new Icon[] { icon(get(type, leaf, expanded, "icon")), icon(get(type, leaf, expanded, "disabled.icon")) };
    }

    /** @return             The text colour, or null */
    public Color getColor(int type, boolean leaf, boolean expanded) {
        return color(get(type, leaf, expanded, "color"));
    }

    /** @return             Background and foreground colour of a selected node; either may be null */
    public Color[] getSelectedColors(int type) {
        return new Color[] { color(properties.getProperty(type + ".selected.background")),
                color(properties.getProperty(type + ".selected.foreground")) };
    }

    public Color getDefaultSelectedForeground() {
        return color(properties.getProperty("selected.foreground"));
    }

    public Color getDefaultSelectedBackground() {
        return color(properties.getProperty("selected.background"));
    }

    private String get(int type, boolean leaf, boolean expanded, String suffix) {
        String variant = leaf ? ".leaf." : (expanded ? ".expanded." : null);
        String value = (variant == null) ? null : properties.getProperty(type + variant + suffix);
        return (value == null) ? properties.getProperty(type + "." + suffix) : value;
    }

    private static Icon icon(String path) {
        return (path == null) ? null : ImageLoader.loadIcon(path, true);
    }

    private static Color color(String value) {
        return (value == null) ? null : Color.decode(value);
    }
}
