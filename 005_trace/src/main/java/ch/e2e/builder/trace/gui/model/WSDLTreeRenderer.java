/*
 * Renders a tree cell by asking RendererPreferences for the node's label, type code, icon pair and
 * colour, then styling the default renderer's label with them.
 */
package ch.e2e.builder.trace.gui.model;

import ch.e2e.swing.renderer.RendererPreferences;

import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws icon, text and colour of the nodes by their type code.
 */
public class WSDLTreeRenderer
	extends DefaultTreeCellRenderer
{

private final RendererPreferences preferences;

public WSDLTreeRenderer( RendererPreferences preferences )
{
	this.preferences = preferences;
}

@Override
public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
{
	// Passes the label from preferences as the value, so it replaces the node's toString as the
	// text that the default renderer shows.
	super.getTreeCellRendererComponent( tree, preferences.toString( value ), selected, expanded, leaf, row, hasFocus );
	int type = preferences.getType( value );
	Icon[] icons = preferences.getIcons( type, leaf, expanded, selected );
	// icons[0] is the normal icon and icons[1] the disabled one; without a normal icon, the icons
	// set by super stay.
	if( icons[0] != null )
	{
		setIcon( icons[0] );
		setDisabledIcon( icons[1] );
	}
	Color color = preferences.getColor( type, leaf, expanded );
	// Selected cells keep the selection foreground that super set.
	if( color != null && !selected )
		setForeground( color );
	return this;
}

}
