/*
 * Shows the XML of a watched parameter in a read-only dialog when the action fires. setParameter
 * must be called first, because actionPerformed reads the stored watch. A null watch gives an
 * error dialog instead; otherwise the element is serialized into a string, and the text goes into
 * a 600 by 400 scroll pane in a module dialog with translated titles.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.TestcaseWatch;
import ch.e2e.dom.DomUtilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringWriter;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.xml.transform.TransformerException;

/**
 * Shows the XML value of a watched parameter in a viewer dialog.
 */
public class ViewTestcaseParameterAction
	implements ActionListener
{

private final E2EBuilderModule module;
private TestcaseWatch watch;

public ViewTestcaseParameterAction( E2EBuilderModule module )
{
	this.module = module;
}

/**
 * @param watch the parameter to show, or null when it could not be read
 */
public void setParameter( TestcaseWatch watch )
{
	this.watch = watch;
}

@Override
public void actionPerformed( ActionEvent e )
{
	if( watch == null )
	{
		// Null means the parameter could not be read, so the viewer is not opened.
		E2EBuilderInfoDialog.error( module.getTranslation( "testcase.parameter.not.readable", "The parameter could not be read." ) );
		return;
	}
	StringWriter text = new StringWriter();
	try
	{
		DomUtilities.serialize( text, watch.getElement(), true, false );
	}
	catch( TransformerException ex )
	{
		// The exception text stands in for the XML, so the dialog still opens and shows why
		// serialization failed.
		text.write( ex.toString() );
	}
	JTextArea area = new JTextArea( text.toString() );
	area.setEditable( false );
	JScrollPane pane = new JScrollPane( area );
	pane.setPreferredSize( new Dimension( 600, 400 ) );
	E2EBuilderDialog dialog = new E2EBuilderDialog( module.getTranslation( "testcase.parameter.viewer.title", "Parameter" ),
		module.getTranslation( "testcase.parameter.viewer.internaltitle", "Parameter" ), watch.toString(), 1 );
	dialog.add( pane, BorderLayout.CENTER );
	dialog.showDialog();
}

}
