/*
 * Lets a JTree drag or copy a selected synchronous testcase and drop or paste it on an operation
 * folder, or on a testcase inside one, creating a copy there. The transferable carries the
 * testcase object itself under its own flavor. importData checks that both folders have the same
 * qualified operation name, creates a testcase with the folder's default name, copies the request
 * text, HTTP headers and description, saves each, and fires a refresh event for the copy. Failures
 * are reported through a SendErrorEvent.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.builder.trace.gui.tree.TestcaseTreeListener;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.tree.RefreshSynchronousTreeEvent;
import ch.e2e.event.EventController;
import ch.e2e.resource.Properties;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;

/**
 * Drag, copy and paste of synchronous testcases: a testcase dropped or pasted on an operation folder of the same
 * operation, or on one of its testcases, is copied with a free default name (request, HTTP headers and
 * description).
 */
public class TestcaseTransferHandler
	extends TransferHandler
{

/**
 * Flavor for AbstractSynchronousTestcase objects; canImport and importData accept no other flavor.
 */
private static final DataFlavor TESTCASE_FLAVOR = new DataFlavor( AbstractSynchronousTestcase.class, "testcase" );

public TestcaseTransferHandler( TestcaseTreeListener listener )
{
}

@Override
public int getSourceActions( JComponent component )
{
	// Only copying is offered, so a drag never removes the source testcase from the tree.
	return COPY;
}

@Override
protected Transferable createTransferable( JComponent component )
{
	TreePath path = ( (JTree) component ).getSelectionPath();
	// Returning null for a folder or an empty selection means nothing is dragged or copied.
	if( path == null || !( path.getLastPathComponent() instanceof AbstractSynchronousTestcase ) )
		return null;
	AbstractSynchronousTestcase testcase = (AbstractSynchronousTestcase) path.getLastPathComponent();
	return new Transferable()
	{
		@Override
		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { TESTCASE_FLAVOR };
		}

		@Override
		public boolean isDataFlavorSupported( DataFlavor flavor )
		{
			return TESTCASE_FLAVOR.equals( flavor );
		}

		@Override
		public Object getTransferData( DataFlavor flavor )
			throws UnsupportedFlavorException
		{
			if( !isDataFlavorSupported( flavor ) )
				throw new UnsupportedFlavorException( flavor );
			// The testcase object itself is handed over, so importData reads its state at drop
			// time.
			return testcase;
		}
	};
}

@Override
public boolean canImport( TransferSupport support )
{
	// A target outside an operation folder is refused here; the operation match waits for
	// importData because it needs the transferred testcase.
	return support.isDataFlavorSupported( TESTCASE_FLAVOR ) && getTargetFolder( support ) != null;
}

@Override
public boolean importData( TransferSupport support )
{
	AbstractTestcaseFolder folder = getTargetFolder( support );
	if( folder == null || !support.isDataFlavorSupported( TESTCASE_FLAVOR ) )
		return false;
	try
	{
		AbstractSynchronousTestcase source = (AbstractSynchronousTestcase) support.getTransferable().getTransferData( TESTCASE_FLAVOR );
		// Copies across operations are refused; for example, a testcase of one operation dropped
		// on another operation's folder returns false before any testcase is created.
		if( !folder.getQualifiedOperationName().equals( ( (AbstractTestcaseFolder) source.getParent() ).getQualifiedOperationName() ) )
			return false;
		AbstractSynchronousTestcase copy = folder.createTestcase( folder.findDefaultTestcaseName() );
		// The source is saved first so its current request is on disk before the file is read;
		// with no file, the copy keeps its own saved request.
		source.saveRequest();
		if( source.getRequestFile().exists() )
			copy.setRequestData( new String( Files.readAllBytes( source.getRequestFile().toPath() ), StandardCharsets.UTF_8 ) );
		copy.saveRequest();
		// The source headers are put into the copy's own header properties, which are then
		// written.
		Properties headers = copy.getHttpHeaders();
		headers.putAll( source.getHttpHeaders() );
		headers.write();
		copy.setDescription( source.getDescription() );
		copy.saveProperties();
		// Refreshing the tree is left to the listeners of this event, which are given the new
		// copy.
		EventController.fire( new RefreshSynchronousTreeEvent( this, copy ) );
		return true;
	}
	catch( UnsupportedFlavorException | IOException e )
	{
		// Flavor and I/O failures become an error message event, and the transfer is declined.
		EventController.fire( new SendErrorEvent( this, e.toString() ) );
		return false;
	}
}

/**
 * @return the operation folder at the drop location or, for a paste, at the selection; a testcase stands for its
 * folder
 */
private static AbstractTestcaseFolder getTargetFolder( TransferSupport support )
{
	// A drag uses the path of the drop location; a paste uses the tree's selection.
	TreePath path = support.isDrop() ? ( (JTree.DropLocation) support.getDropLocation() ).getPath()
		: ( (JTree) support.getComponent() ).getSelectionPath();
	Object node = path == null ? null : path.getLastPathComponent();
	// A testcase target stands for its parent folder, so dropping onto a sibling testcase copies
	// into that same folder.
	if( node instanceof AbstractSynchronousTestcase )
		node = ( (AbstractSynchronousTestcase) node ).getParent();
	// Any other node, or no path, gives null, and the transfer is refused.
	return node instanceof AbstractTestcaseFolder ? (AbstractTestcaseFolder) node : null;
}

}
