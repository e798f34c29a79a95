/*
 * Tab that shows a testcase's response log read-only, with the XML prolog skipped by
 * SkipXmlPrologReader. It listens on EventController for TestcaseRunFinishedEvent and reloads when
 * the finished testcase is the one shown, compared by identity.
 */
package ch.e2e.builder.trace.gui.testcase;

import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.testcase.Testcase;
import ch.e2e.builder.trace.testcase.event.TestcaseRunFinishedEvent;
import ch.e2e.builder.trace.tools.SkipXmlPrologReader;
import ch.e2e.event.EventController;

import com.jidesoft.editor.CodeEditor;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows the answer of the last run of a testcase, read-only; it is read again when a run of the testcase finishes.
 */
public class ResponseTabbedView
	extends TabbedView
{

private final CodeEditor editor = AbstractXmlCodeEditor.newInstance( false );
private Testcase testcase;

public ResponseTabbedView( E2EBuilderModule module )
{
	editor.setEditable( false );
	add( editor, BorderLayout.CENTER );
	// The cast works because this listener is registered for TestcaseRunFinishedEvent only.
	EventController.register( event -> {
		if( ( (TestcaseRunFinishedEvent) event ).getTestcase() == testcase )
			setTestcase( testcase );
	}, TestcaseRunFinishedEvent.class );
}

public void setTestcase( Testcase testcase )
{
	this.testcase = testcase;
	StringWriter text = new StringWriter();
	// No testcase, no log file, or a log that does not exist each leave the editor empty.
	File log = testcase == null ? null : testcase.getResponseLog().getLogFile();
	if( log != null && log.exists() )
	{
		try( SkipXmlPrologReader reader = new SkipXmlPrologReader( Files.newBufferedReader( log.toPath(), StandardCharsets.UTF_8 ) ) )
		{
			reader.transferTo( text );
		}
		catch( IOException e )
		{
			// A read failure appends the exception text after any text already copied.
			text.write( e.toString() );
		}
	}
	editor.setText( text.toString() );
}

}
