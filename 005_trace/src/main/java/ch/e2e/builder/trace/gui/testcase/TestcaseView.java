package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.gui.event.SelectInTreeEvent;
import ch.e2e.builder.trace.testcase.LogFile;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.trace.testcase.uml.UmlObject;
import ch.e2e.builder.trace.testcase.uml.UmlObjectWithDiagram;
import ch.e2e.event.EventController;
import ch.e2e.event.EventExecuter;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.tree.TreePath;

/**
 * Page of a testcase: a tab with the nodes of its diagrams, extended by the subclasses, plus a closable tab per
 * opened log file.
 */
public abstract class TestcaseView
	extends MainPanelView
	implements EventExecuter
{

protected JideTabbedPane tabs;
protected UmlView uml;
private final List<LogView> logViews = new ArrayList<>();
private Testcase testcase;

public TestcaseView( E2EBuilderModule module )
{
	setLayout( new BorderLayout() );
	tabs = new JideTabbedPane();
	uml = new UmlView();
	tabs.addTab( module.getTranslation( "tracer.testcase.view.diagram.panel.name", "Diagram" ), uml );
	tabs.setTabClosableAt( 0, false );
	tabs.setShowCloseButton( true );
	tabs.setShowCloseButtonOnTab( true );
	add( tabs, BorderLayout.CENTER );
	EventController.register( this, TestcaseRunFinishedEvent.class );
}

/**
 * @return the diagram view; it receives the links opened in a diagram
 */
public EventExecuter getUmlView()
{
	return uml;
}

@Override
public void execute( EventObject event )
{
}

@Override
public Object getRoot()
{
	return testcase;
}

/**
 * @param root a testcase, a tree path to an uml node of a testcase, a log file of a testcase, or null
 */
@Override
public void setRoot( Object root )
{
	if( root == null )
	{
		setSelectedTestcase( null );
	}
	else if( root instanceof TreePath )
	{
		TreePath path = (TreePath) root;
		for( Object node : path.getPath() )
		{
			if( node instanceof Testcase && node != testcase )
				setSelectedTestcase( (Testcase) node );
		}
		uml.select( (UmlObject) path.getLastPathComponent() );
	}
	else if( root instanceof LogFile )
	{
		LogFile logFile = (LogFile) root;
		if( logFile.getParent() instanceof Testcase && logFile.getParent() != testcase )
			setSelectedTestcase( (Testcase) logFile.getParent() );
		LogView logView = new LogView( logFile );
		logViews.add( logView );
		tabs.addTab( logFile.getName(), logView );
		setViewVisible( logView );
	}
	else if( root != testcase )
	{
		setSelectedTestcase( (Testcase) root );
	}
}

@Override
public void refresh()
{
	uml.setTestcase( testcase );
}

@Override
public Object getPrintableObject()
{
	return tabs.getSelectedComponent() instanceof TabbedView ? ( (TabbedView) tabs.getSelectedComponent() ).getPrintableObject() : null;
}

/**
 * Shows another testcase; the log tabs of the previous one are closed.
 */
protected void setSelectedTestcase( Testcase testcase )
{
	removeLogViews();
	this.testcase = testcase;
	uml.setTestcase( testcase );
}

/**
 * Shows the given tab.
 */
protected void setViewVisible( TabbedView view )
{
	tabs.setSelectedComponent( view );
}

/**
 * Closes the tabs of the opened log files.
 */
protected void removeLogViews()
{
	for( LogView logView : logViews )
		tabs.remove( logView );
	logViews.clear();
}

/**
 * Shows the nodes of the diagram that holds the selected uml node, or of the testcase's main diagram. A double
 * click selects the node in the tree.
 */
public static class UmlView
	extends TabbedView
	implements EventExecuter
{
	private final DefaultListModel<UmlObject> nodes = new DefaultListModel<>();
	private final JList<UmlObject> list = new JList<>( nodes );
	private Testcase testcase;

	public UmlView()
	{
		add( new JScrollPane( list ), BorderLayout.CENTER );
		list.addMouseListener( new MouseAdapter()
		{
			@Override
			public void mouseClicked( MouseEvent e )
			{
				if( e.getClickCount() == 2 && list.getSelectedValue() != null )
					EventController.fire( new SelectInTreeEvent( UmlView.this, list.getSelectedValue(), null ) );
			}
		} );
	}

	public void setTestcase( Testcase testcase )
	{
		this.testcase = testcase;
		showDiagram( testcase == null ? null : testcase.getUmlTree() );
	}

	/**
	 * Shows the diagram that holds the node and selects the node.
	 */
	public void select( UmlObject umlObject )
	{
		UmlObject diagram = umlObject.getParent();
		while( diagram != null && !( diagram instanceof UmlObjectWithDiagram ) )
			diagram = diagram.getParent();
		showDiagram( diagram == null ? testcase.getUmlTree() : diagram );
		list.setSelectedValue( umlObject, true );
	}

	private void showDiagram( UmlObject diagram )
	{
		nodes.clear();
		if( diagram != null )
		{
			for( int i = 0; i < diagram.getChildCount(); i++ )
				nodes.addElement( (UmlObject) diagram.getChild( i ) );
		}
	}

	/**
	 * Opens a link of a diagram: the event's source is the linked uml node.
	 */
	@Override
	public void execute( EventObject event )
	{
		if( event.getSource() instanceof UmlObject && testcase != null )
			select( (UmlObject) event.getSource() );
	}
}

/**
 * Read-only text of a log file.
 */
private static class LogView
	extends TabbedView
{
	LogView( LogFile logFile )
	{
		JTextArea text = new JTextArea();
		text.setEditable( false );
		try
		{
			text.setText( new String( Files.readAllBytes( logFile.getLogFile().toPath() ), StandardCharsets.UTF_8 ) );
		}
		catch( IOException e )
		{
			text.setText( e.toString() );
		}
		add( new JScrollPane( text ), BorderLayout.CENTER );
	}
}

}
