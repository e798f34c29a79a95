/*
 * Static icons read once from the Swing defaults when the class loads, so a later look-and-feel
 * switch leaves them unchanged.
 */
package ch.e2e.builder.trace.tree;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Icons of the tree search.
 */
public final class TreeIcons
{

public static final Icon searchIcon = UIManager.getIcon( "FileView.directoryIcon" );
public static final Icon upIcon = UIManager.getIcon( "Table.ascendingSortIcon" );
public static final Icon downIcon = UIManager.getIcon( "Table.descendingSortIcon" );

private TreeIcons()
{
}

}
