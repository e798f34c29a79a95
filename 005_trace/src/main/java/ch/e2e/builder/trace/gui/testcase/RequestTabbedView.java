/*
 * Tab that loads a synchronous testcase's request into an XML editor with inspection turned on,
 * and hands the edited text back to the testcase through setRequestData. The request file on disk
 * is used when it exists; otherwise the request document is serialized. Other testcase types get
 * an empty editor and receive no edits.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.dom.DomUtilities;

import com.jidesoft.editor.CodeEditor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows and edits the request of a synchronous testcase in the XML editor. Every change is handed to the testcase,
 * which saves it with its request.
 */
public class RequestTabbedView
	extends TabbedView
{

/**
 * Created from the class named by the editor system property; true adds a code inspector.
 */
private final CodeEditor editor = AbstractXmlCodeEditor.newInstance( true );
private AbstractSynchronousTestcase testcase;

public RequestTabbedView( E2EBuilderModule module )
{
	add( editor, BorderLayout.CENTER );
	// Each run of this inspector copies the whole editor text into the current testcase; it does
	// nothing while testcase is null.
	editor.addCodeInspector( ( codeEditor, event, markers ) -> {
		if( testcase != null )
			testcase.setRequestData( codeEditor.getText() );
	} );
}

public void setTestcase( Testcase testcase )
{
	// Cleared before setText, so an inspection started while the new text loads cannot write it
	// into the previous testcase.
	this.testcase = null;
	String text = "";
	if( testcase instanceof AbstractSynchronousTestcase )
	{
		AbstractSynchronousTestcase synchronousTestcase = (AbstractSynchronousTestcase) testcase;
		try
		{
			File file = synchronousTestcase.getRequestFile();
			if( file.exists() )
				text = new String( Files.readAllBytes( file.toPath() ), StandardCharsets.UTF_8 );
			else
			{
				StringWriter writer = new StringWriter();
				DomUtilities.serialize( writer, synchronousTestcase.getRequest().getDocument(), true, false );
				text = writer.toString();
			}
		}
		catch( Exception e )
		{
			// If reading or serializing fails, the editor shows the exception text instead of the
			// request.
			text = e.toString();
		}
	}
	editor.setText( text );
	this.testcase = testcase instanceof AbstractSynchronousTestcase ? (AbstractSynchronousTestcase) testcase : null;
}

}
