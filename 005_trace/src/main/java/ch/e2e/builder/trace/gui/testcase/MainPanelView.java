package ch.e2e.builder.trace.gui.testcase;

import javax.swing.JPanel;

/**
 * A page of the main panel that shows the node selected in a testcase tree.
 */
public abstract class MainPanelView
	extends JPanel
{

/**
 * @return the shown node, or null
 */
public abstract Object getRoot();

/**
 * @param root the node to show; null clears the page
 */
public abstract void setRoot( Object root );

public abstract void refresh();

/**
 * @return the object to print, or null when the page is not printable
 */
public abstract Object getPrintableObject();

}
