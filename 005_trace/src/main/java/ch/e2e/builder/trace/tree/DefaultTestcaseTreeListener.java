/*
 * Handles the tree actions on synchronous testcases: run, edit preferences, delete, rename and the
 * mock requests. runTestcase adds the testcase to the running set and passes a
 * RunTestcaseTransaction to the event controller. The transaction removes the testcase again when
 * it succeeds or fails, and only then can the testcase be queued again. The other actions change
 * the testcase or its folder and then fire tree events.
 */
package ch.e2e.builder.trace.tree;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.application.abstracts.DoTransactionEvent;
import ch.e2e.builder.base.gui.E2EBuilderDialog;
import ch.e2e.builder.base.gui.E2EBuilderInfoDialog;
import ch.e2e.builder.base.gui.E2EBuilderInputDialog;
import ch.e2e.builder.base.gui.E2EBuilderQuestionDialog;
import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.execute.RequestExecuter;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.request.RequestException;
import ch.e2e.builder.trace.request.SOAPResponse;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TraceSettings.TraceLevel;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.event.EventController;
import ch.e2e.io.FilesNotDeletedException;
import ch.e2e.util.StringTools;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.httpclient.Credentials;
import org.w3c.dom.Document;

/**
 * Runs, edits, deletes and renames the synchronous testcases of a tree. A run is a transaction that posts the
 * testcase's SOAP request and takes the answer as its response; a testcase that is still running is not run again.
 */
public class DefaultTestcaseTreeListener
	implements TestcaseTreeListener
{

/** read timeout in seconds */
private static final int TIMEOUT = 180;

private final E2EBuilderModule module;
private final Credentials credentials;
private final boolean confirmDelete;
/**
 * Testcases with a run in progress. The set is backed by ConcurrentHashMap, so add and remove are
 * atomic, and the return value of add decides whether a run may start.
 */
private final Set<AbstractSynchronousTestcase> running = ConcurrentHashMap.newKeySet();

/**
 * @param credentials credentials of the runs, or null for none (headers such as Authorization are sent anyway)
 * @param confirmDelete true to ask before a testcase is deleted
 */
public DefaultTestcaseTreeListener( E2EBuilderModule module, Credentials credentials, boolean confirmDelete )
{
	this.module = module;
	this.credentials = credentials;
	this.confirmDelete = confirmDelete;
}

@Override
public void runTestcase( TestcaseTreeEvent event )
{
	AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) event.getNode();
	// add returns false when the testcase is already in the set, so a second request during a run
	// fires a rejection event instead of a second transaction.
	if( running.add( testcase ) )
		EventController.fire( new DoTransactionEvent( this, new RunTestcaseTransaction( testcase ), testcase ) );
	else
		EventController.fire( new RunTestcaseRejectedEvent( module, testcase ) );
}

@Override
public void editPreferences( TestcaseTreeEvent event )
{
	AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) event.getNode();
	// WSDL is preselected unless a custom location exists and equals getLocation(). The custom
	// button takes the opposite value, so exactly one of the two starts selected.
	JRadioButton wsdlLocation = new JRadioButton( translate( "testcase.preferences.radio.location.wsdl" ), testcase.getCustomLocation() == null || !testcase.getLocation().equals( testcase.getCustomLocation() ) );
	JRadioButton customLocation = new JRadioButton( translate( "testcase.preferences.radio.location.custom" ), !wsdlLocation.isSelected() );
	ButtonGroup locations = new ButtonGroup();
	locations.add( wsdlLocation );
	locations.add( customLocation );
	// The field shows the custom location when there is one, otherwise the current location.
	JTextField location = new JTextField( testcase.getCustomLocation() == null ? testcase.getLocation() : testcase.getCustomLocation(), 40 );
	JPanel locationPanel = new JPanel( new GridLayout( 3, 1 ) );
	locationPanel.setBorder( BorderFactory.createTitledBorder( translate( "testcase.preferences.border.locations" ) ) );
	locationPanel.add( wsdlLocation );
	locationPanel.add( customLocation );
	locationPanel.add( location );
	JTextArea description = new JTextArea( testcase.getDescription(), 4, 40 );
	JScrollPane descriptionPane = new JScrollPane( description );
	descriptionPane.setBorder( BorderFactory.createTitledBorder( translate( "testcase.preferences.border.description" ) ) );
	JPanel general = new JPanel( new BorderLayout() );
	general.add( locationPanel, BorderLayout.NORTH );
	general.add( descriptionPane, BorderLayout.CENTER );
	// A disabled trace is shown as None, so one combo box serves as both the on/off switch and the
	// level.
	TraceLevel current = testcase.getTraceSettings().isEnabled() ? testcase.getTraceSettings().getTraceLevel() : TraceLevel.None;
	JComboBox<TraceLevel> traceLevel = new JComboBox<>( TraceLevel.values() );
	traceLevel.setSelectedItem( current );
	JPanel trace = new JPanel();
	trace.add( new JLabel( translate( "testcase.preferences.label.tracelevel" ) ) );
	trace.add( traceLevel );
	JTabbedPane tabs = new JTabbedPane();
	tabs.addTab( translate( "testcase.preferences.tab.general" ), general );
	tabs.addTab( translate( "testcase.preferences.tab.trace" ), trace );
	E2EBuilderDialog dialog = new E2EBuilderDialog( translate( "testcase.preferences.title" ), translate( "testcase.preferences.internaltitle" ),
		StringTools.replaceProperty( translate( "testcase.preferences.subtitle" ), "testcase", testcase.getName() ), 3 );
	dialog.add( tabs, BorderLayout.CENTER );
	if( dialog.showDialog() == E2EBuilderDialog.OK )
	{
		// The location choice is always stored, but the custom text is written only when custom is
		// selected. An earlier custom address therefore survives a switch back to WSDL.
		testcase.setUseCustomLocation( customLocation.isSelected() );
		if( customLocation.isSelected() )
			testcase.setCustomLocation( location.getText().trim() );
		testcase.setDescription( description.getText() );
		TraceLevel level = (TraceLevel) traceLevel.getSelectedItem();
		// None disables tracing and keeps the stored level; any other level enables tracing and
		// stores that level.
		testcase.getTraceSettings().setEnabled( level != TraceLevel.None );
		if( level != TraceLevel.None )
			testcase.getTraceSettings().setTraceLevel( level );
		testcase.saveProperties();
		EventController.fire( new TreeNodeChangedEvent( this, testcase ) );
	}
}

@Override
public void deleteTestcase( TestcaseTreeEvent event )
{
	AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) event.getNode();
	// Without confirmDelete no question is asked. A "no" answer returns before anything is deleted
	// or fired.
	if( confirmDelete && !E2EBuilderQuestionDialog.doYesNoQuestion( translate( "testcase.delete.question.title", testcase ),
		translate( "testcase.delete.question.subtitle", testcase ), translate( "testcase.delete.question.message", testcase ) ) )
		return;
	TestcaseContainer parent = testcase.getParent();
	try
	{
		parent.delete( testcase );
	}
	catch( FilesNotDeletedException e )
	{
		// Each file that could not be deleted gets its own error, with the directory or file
		// message and its path. The refresh below runs even after a partial delete.
		for( File file : e.getFiles() )
		{
			String message = module.getTranslation( "could.not.delete." + ( file.isDirectory() ? "directory" : "file" ) );
			module.showError( StringTools.replaceProperty( message, "file", file.getPath() ) );
		}
	}
	EventController.fire( new RefreshSynchronousTreeEvent( this, parent ) );
}

@Override
public void renameTestcase( TestcaseTreeEvent event )
{
	AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) event.getNode();
	String name = E2EBuilderInputDialog.getInput( translate( "testcase.rename.name.message", testcase ), testcase.getName(),
		translate( "testcase.rename.name.title", testcase ), translate( "testcase.rename.name.internaltitle", testcase ),
		translate( "testcase.rename.name.subtitle", testcase ), module.getTranslation( "testcase.input.pattern" ) );
	// A cancelled dialog (null) or an unchanged name ends the rename with no change.
	if( name == null || name.equals( testcase.getName() ) )
		return;
	if( testcase.getParent().exists( name ) )
		E2EBuilderInfoDialog.error( translate( "testcase.rename.error.exists.internaltitle", testcase ),
			translate( "testcase.rename.error.exists.subtitle", testcase ), StringTools.replaceProperty( translate( "testcase.rename.error.exists.message", testcase ), "name", name ) );
	else
	{
		AbstractTestcaseFolder folder = (AbstractTestcaseFolder) testcase.getParent();
		// The folder keeps its testcase ids in .testcase.id under its home directory. The testcase
		// directory is the parent of the request file.
		File idFile = new File( folder.getHome(), ".testcase.id" );
		File directory = testcase.getRequestFile().getParentFile();
		Map<String, String> ids;
		try
		{
			ids = UniqueIdService.loadUniqueIds( idFile );
		}
		catch( WrongIDFileVersionException e )
		{
			// An id file with the wrong version leaves ids null, which leads to the rename error
			// below.
			ids = null;
		}
		// The request is saved before the directory moves, so the moved directory holds the
		// current request.
		testcase.saveRequest();
		// Short-circuit order matters: when ids is null the directory is not touched at all.
		// Otherwise a false result from renameTo also shows the error.
		if( ids == null || !directory.renameTo( new File( folder.getHome(), name ) ) )
		{
			E2EBuilderInfoDialog.error( translate( "testcase.rename.error.internaltitle", testcase ), translate( "testcase.rename.error.subtitle", testcase ),
				StringTools.replaceProperty( translate( "testcase.rename.error.message", testcase ), "name", name ) );
			return;
		}
		// The id entry moves from the old name to the new one, which serves as both key and value.
		// The map is written back before the tree changes.
		ids.remove( testcase.getName() );
		ids.put( name, name );
		UniqueIdService.saveIds( ids, idFile );
		// The old child is dropped by name and a new testcase object is created for the new name;
		// the old object is not renamed.
		folder.getChildren().remove( testcase.getName() );
		AbstractSynchronousTestcase renamed = folder.createNewTestcase( name );
		folder.add( renamed );
		EventController.fire( new RefreshSynchronousTreeEvent( this, renamed ) );
	}
}

/**
 * Mocking the backends needs the mock service of the Bridge runtime, which the trace base cannot reach: it is
 * reported to the user.
 */
@Override
public void mockBackends( TestcaseTreeEvent event )
{
	// Only shows a warning; no backend is mocked. Manual mocking goes the same way.
	module.showWarning( translate( "tree.testcase.popup.menu.mock.backends.unavailable" ) );
}

@Override
public void mockBackendsManually( TestcaseTreeEvent event )
{
	mockBackends( event );
}

private String translate( String key )
{
	// The key doubles as the fallback text, so a missing translation shows the key itself.
	return module.getTranslation( key, key );
}

private String translate( String key, AbstractSynchronousTestcase testcase )
{
	return StringTools.replaceProperty( translate( key ), "testcase", testcase.getName() );
}

/**
 * Posts the request of a testcase and takes the answer as its response.
 */
private class RunTestcaseTransaction
	extends E2EBuilderTransaction
{
	private final AbstractSynchronousTestcase testcase;

	RunTestcaseTransaction( AbstractSynchronousTestcase testcase )
	{
		this.testcase = testcase;
	}

	@Override
	public void prepareTransaction()
	{
	}

	@Override
	public Object doTransaction( Object transactionData )
		throws Throwable
	{
		// Builds the request and posts it to the testcase location with the listener's
		// credentials, the 180-second timeout, a fresh random UUID and the testcase's HTTP headers
		// and SOAP action. The testcase's request and response logs are handed to the executer.
		Document request = testcase.createSOAPRequest();
		RequestExecuter executer = new RequestExecuter( testcase.getRequestLog(), testcase.getResponseLog() );
		Document response = executer.execute( request, testcase.getLocation(), credentials, TIMEOUT, UUID.randomUUID().toString(),
			testcase.getHttpHeaders(), testcase.getSoapAction() );
		// The answer is wrapped together with the namespaces manager of the testcase's request and
		// stored on the testcase.
		testcase.setResponse( new SOAPResponse( response, testcase.getRequest().getNamespacesManager() ) );
		return testcase;
	}

	@Override
	public void setTransactionResult( Object result )
	{
		// The testcase is removed from running first, so it can be run again. Then the tree is
		// refreshed and the finished event asks for the response view.
		running.remove( testcase );
		EventController.fire( new RefreshSynchronousTreeEvent( DefaultTestcaseTreeListener.this, testcase ) );
		EventController.fire( new TestcaseRunFinishedEvent( DefaultTestcaseTreeListener.this, testcase, TestcaseRunFinishedEvent.RESPONSE_VIEW ) );
	}

	@Override
	public String getDescription()
	{
		return "Run " + testcase.getName();
	}

	@Override
	public boolean doErrorHandling( Throwable error )
	{
		// Failures free the testcase in the same way, so an error does not block later runs.
		running.remove( testcase );
		// A RequestException supplies title and subtitle keys, each of which is its own fallback
		// text. Any other error shows its message, or its class name when the message is null.
		if( error instanceof RequestException )
		{
			RequestException e = (RequestException) error;
			E2EBuilderInfoDialog.error( module.getTranslation( e.getTitle(), e.getTitle() ), module.getTranslation( e.getSubtitle(), e.getSubtitle() ), e.getMessage() );
		}
		else
			E2EBuilderInfoDialog.error( error.getMessage() == null ? error.getClass().getName() : error.getMessage() );
		EventController.fire( new RefreshSynchronousTreeEvent( DefaultTestcaseTreeListener.this, testcase ) );
		return false;
	}
}

}
