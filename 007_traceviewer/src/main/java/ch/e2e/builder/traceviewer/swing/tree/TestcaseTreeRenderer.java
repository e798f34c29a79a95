/*
 * Renders each node of a testcase tree with one reused panel: an icon on the left and, beside it,
 * an inspection marker, the node's label and an optional runtime in milliseconds. For every cell,
 * getTreeCellRendererComponent asks RendererPreferences for the type code, icons, colours, label
 * and tooltip. It then applies either the unselected or the selected colour scheme. Default
 * colours come from preferences or the Swing look and feel and are read once at construction.
 */
package ch.e2e.builder.traceviewer.swing.tree;

import ch.e2e.builder.trace.testcase.uml.IOUmlObject;
import ch.e2e.builder.trace.testcase.uml.InspectionObject;
import ch.e2e.resource.ImageLoader;
import ch.e2e.resource.Properties;
import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.TreeCellRenderer;

public class TestcaseTreeRenderer extends JPanel implements TreeCellRenderer {

  private JLabel iconLabel;
  private JLabel nameLabel;
  private JLabel runtimeLabel;
  private JLabel inspectionLabel;
  private RendererPreferences preferences;
  private JPanel labelPanel;
  /**
   * Fallback colours read once in createGui; per-type colours from preferences replace them when
   * not null.
   */
  private Color unselectedBackground;
  private Color selectedBackground;
  private Color selectedBorder;
  private Color selectedForeground;
  private Color unselectedForeground;

  public TestcaseTreeRenderer(RendererPreferences preferences) {
    super(new BorderLayout());
    // createGui reads this field, so it must be assigned first.
    this.preferences = preferences;
    createGui(preferences.getProperties());
  }

  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                boolean selected,
                                                boolean expanded,
                                                boolean leaf,
                                                int row,
                                                boolean hasFocus) {
    // The same panel serves every cell, so each part is reset here; a type of -1 skips icon and
    // colour updates and keeps those of the cell rendered before.
    int type = preferences.getType(value);

    if (type != -1) {
      setIcon(type, leaf, expanded, selected);
      if (selected) {
        setSelectedColors(type, hasFocus);
      } else {
        setColor(type, leaf, expanded);
      }
    }
    // The marker shows only for inspected InspectionObjects and is hidden for every other node.
    if (value instanceof InspectionObject) {
      inspectionLabel.setVisible(((InspectionObject)value).isInspected());
    } else {
      inspectionLabel.setVisible(false);
    }
    if (value instanceof IOUmlObject) {
      runtimeLabel.setVisible(true);
      // E.g. a runtime of 120 gives " (120ms)".
      runtimeLabel.setText(" (" + ((IOUmlObject)value).getRuntime() + "ms)");
    } else {
      runtimeLabel.setVisible(false);
    }
    nameLabel.setText(preferences.toString(value));
    // Set on the tree itself, so the tree holds the tooltip of the cell rendered last.
    tree.setToolTipText(preferences.getTooltip(value));
    return this;
  }

  /**
   * Set icons of the appropriate type.
   *
   * @param type Type of the icons have to be set.
   */
  private void setIcon(int type, boolean leaf, boolean expanded, boolean selected) {
    // icons[0] is the normal icon and icons[1] the disabled one; when icons[0] is null the label
    // keeps its current icons.
    Icon icons[] = preferences.getIcons(type, leaf, expanded, selected);

    if (icons[0] != null) {
      iconLabel.setIcon(icons[0]);
      iconLabel.setDisabledIcon(icons[1]);
    }
  }

  /**
   * Set colors of the appropriate type.
   *
   * @param type Type of the color have to be set.
   */
  private void setColor(int type, boolean leaf, boolean expanded) {
    Color color = preferences.getColor(type, leaf, expanded);

    // Same 1-pixel width as the focus LineBorder, so cells keep their size; this also clears a
    // focus border left by an earlier selected render.
    labelPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
    labelPanel.setBackground(unselectedBackground);
    nameLabel.setBackground(unselectedBackground);
    inspectionLabel.setBackground(unselectedBackground);
    runtimeLabel.setBackground(unselectedBackground);
    // A null per-type colour falls back to the look-and-feel tree text colour.
    if (color == null) {
      nameLabel.setForeground(unselectedForeground);
    } else {
      nameLabel.setForeground(color);
    }
    // Type code of the runtime label.
    color = preferences.getColor(99999, leaf, expanded);
    runtimeLabel.setForeground(color);
  }

  /**
   * Set selected colors of the appropriate type.
   *
   * @param type Type of the color have to be set.
   */
  private void setSelectedColors(int type, boolean hasFocus) {
    // colors[0] is the background and colors[1] the foreground; either may be null, and then the
    // defaults from createGui apply.
    Color[] colors = preferences.getSelectedColors(type);

    if (colors[0] == null) {
      labelPanel.setBackground(selectedBackground);
      nameLabel.setBackground(selectedBackground);
      inspectionLabel.setBackground(selectedBackground);
    } else {
      labelPanel.setBackground(colors[0]);
      nameLabel.setBackground(colors[0]);
      inspectionLabel.setBackground(colors[0]);
    }
    if (colors[1] == null) {
      nameLabel.setForeground(selectedForeground);
    } else {
      nameLabel.setForeground(colors[1]);
    }
    // Type code of the runtime label.
    colors = preferences.getSelectedColors(99999);
    if (colors[0] == null) {
      runtimeLabel.setBackground(selectedBackground);
    } else {
      runtimeLabel.setBackground(colors[0]);
    }
    if (colors[1] == null) {
      runtimeLabel.setForeground(selectedForeground);
    } else {
      runtimeLabel.setForeground(colors[1]);
    }
    // Only the focused cell gets a visible border; both borders are 1 pixel wide.
    if (hasFocus) {
      labelPanel.setBorder(new LineBorder(selectedBorder, 1));
    } else {
      labelPanel.setBorder(new EmptyBorder(1, 1, 1, 1));
    }
  }

  /**
   * Create gui panel.
   *
   * @param properties Contain values like colors and files.
   */
  private void createGui(Properties properties) {
    String iconName;
    JPanel runtimeAndInspection;

    // Unselected colours always come from the look and feel; selected ones prefer the preferences'
    // defaults and fall back to the look and feel when those are null.
    unselectedForeground = UIManager.getColor("Tree.textForeground");
    unselectedBackground = UIManager.getColor("Tree.textBackground");
    selectedForeground = preferences.getDefaultSelectedForeground();
    if (selectedForeground == null) {
      selectedForeground = UIManager.getColor("Tree.selectionForeground");
    }
    selectedBackground = preferences.getDefaultSelectedBackground();
    if (selectedBackground == null) {
      selectedBackground = UIManager.getColor("Tree.selectionBackground");
    }
    selectedBorder = UIManager.getColor("Tree.selectionBorderColor");
    setBackground(unselectedBackground);
    setOpaque(true);

    // Label panel.
    labelPanel = new JPanel(new BorderLayout());
    labelPanel.setOpaque(true);

    // Icon label.
    iconLabel = createLabel("");
    // Stays white in every state, since the colour methods never touch the icon label's
    // background.
    iconLabel.setBackground(Color.WHITE);
    iconLabel.setBorder(new EmptyBorder(0, 0, 0, 3));

    // Name label.
    nameLabel = createLabel("");
    // Runtime label.
    runtimeLabel = createLabel("");
    // Inspection label.
    inspectionLabel = createLabel("");
    inspectionLabel.setBorder(new EmptyBorder(0, 0, 0, 3));
    iconName = properties.getString("testcase.tree.inspection.icon");
    inspectionLabel.setIcon(ImageLoader.loadIcon(iconName, true));

    // The icon sits west of the label panel, which holds the inspection marker, the name and the
    // runtime from left to right.
    add(iconLabel, BorderLayout.WEST);
    runtimeAndInspection = new JPanel(new BorderLayout());
    runtimeAndInspection.add(inspectionLabel, BorderLayout.WEST);
    runtimeAndInspection.add(nameLabel, BorderLayout.CENTER);
    runtimeAndInspection.add(runtimeLabel, BorderLayout.EAST);
    labelPanel.add(runtimeAndInspection, BorderLayout.CENTER);
    add(labelPanel, BorderLayout.CENTER);
  }

  /**
   * Create a label.
   *
   * @param text Text of the label.
   * @return New label.
   */
  private JLabel createLabel(String text) {
    JLabel label = new JLabel(text);

    // JLabel is not opaque by default, so without this the backgrounds set by the colour methods
    // would not be painted.
    label.setOpaque(true);
    return label;
  }
}
