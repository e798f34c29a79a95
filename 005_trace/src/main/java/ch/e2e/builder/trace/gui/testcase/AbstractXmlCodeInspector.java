package ch.e2e.builder.trace.gui.testcase;

import java.io.IOException;
import java.util.EventListener;
import java.util.EventObject;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Checks the text of an XML editor by parsing it. Warnings and errors go to the error handler of the subclass; a
 * fatal error ends the parse with a {@link org.xml.sax.SAXParseException}.
 */
public abstract class AbstractXmlCodeInspector
{

private final ErrorHandler errorHandler;

protected AbstractXmlCodeInspector()
{
	errorHandler = createErrorHandler();
}

protected abstract ErrorHandler createErrorHandler();

protected void parse( InputSource source )
	throws SAXException, IOException
{
	XMLReader reader;
	try
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware( true );
		reader = factory.newSAXParser().getXMLReader();
	}
	catch( ParserConfigurationException e )
	{
		throw new SAXException( e );
	}
	reader.setErrorHandler( errorHandler );
	reader.parse( source );
}

/**
 * Is told whether the last inspection found the text valid.
 */
public interface CodeInspectionListener
	extends EventListener
{
	void inspectionStatusChanged( CodeInspectionEvent e );
}

public static class CodeInspectionEvent
	extends EventObject
{
	private final boolean successful;

	public CodeInspectionEvent( Object source, boolean successful )
	{
		super( source );
		this.successful = successful;
	}

	public boolean isSuccessful()
	{
		return successful;
	}
}

}
