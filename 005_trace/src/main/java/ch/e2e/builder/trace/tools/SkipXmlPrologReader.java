package ch.e2e.builder.trace.tools;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reader of a saved response log: skips everything in front of the XML document (the header lines and the blank
 * line) and passes the document through.
 */
public class SkipXmlPrologReader
	extends Reader
{

private final PushbackReader in;
private boolean skipped;

public SkipXmlPrologReader( Reader in )
{
	this.in = new PushbackReader( in );
}

@Override
public int read( char[] buffer, int offset, int length )
	throws IOException
{
	if( !skipped )
	{
		skipped = true;
		int c;
		while( ( c = in.read() ) != -1 && c != '<' )
			;
		if( c != -1 )
			in.unread( c );
	}
	return in.read( buffer, offset, length );
}

@Override
public void close()
	throws IOException
{
	in.close();
}

}
