package ch.e2e.builder.trace.gui.testcase;

import com.jidesoft.editor.CodeEditor;

/**
 * XML editor of the testcase views. The class to use is named by the system property
 * <code>ch.e2e.builder.trace.xml.editor</code> and is created with one <code>Boolean</code>: whether the text is
 * checked by a code inspector.
 */
public abstract class AbstractXmlCodeEditor
	extends CodeEditor
{

public static final String EDITOR_PROPERTY = "ch.e2e.builder.trace.xml.editor";

public AbstractXmlCodeEditor( Boolean useCodeInspector )
{
	if( Boolean.TRUE.equals( useCodeInspector ) )
	{
		addCodeInspector( createCodeInspector() );
	}
}

public abstract AbstractXmlCodeInspector createCodeInspector();

protected abstract void addCodeInspector( AbstractXmlCodeInspector inspector );

protected abstract void removeCodeInspector( AbstractXmlCodeInspector inspector );

/**
 * @return a new editor of the class named by {@link #EDITOR_PROPERTY}
 */
static CodeEditor newInstance( boolean useCodeInspector )
{
	try
	{
		return (CodeEditor) Class.forName( System.getProperty( EDITOR_PROPERTY ) ).getConstructor( Boolean.class ).newInstance( useCodeInspector );
	}
	catch( ReflectiveOperationException e )
	{
		throw new IllegalStateException( "XML editor " + System.getProperty( EDITOR_PROPERTY ) + ": " + e, e );
	}
}


}
