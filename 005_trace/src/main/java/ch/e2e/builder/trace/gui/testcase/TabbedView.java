package ch.e2e.builder.trace.gui.testcase;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * One tab of a {@link TestcaseView}.
 */
public class TabbedView
	extends JPanel
{

public TabbedView()
{
	super( new BorderLayout() );
}

/**
 * @return the object to print, or null when the tab is not printable
 */
public Object getPrintableObject()
{
	return null;
}

}
