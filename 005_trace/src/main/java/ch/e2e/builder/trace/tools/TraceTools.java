package ch.e2e.builder.trace.tools;

/**
 * Helpers of the trace base.
 */
public final class TraceTools
{

private static final int MAX_PREFIX_LENGTH = 20;

private TraceTools()
{
}

/**
 * @return the last segment of a qualified name (after the last <code>/</code>, <code>:</code> or <code>.</code>),
 * with every character that is not safe in a file name replaced by <code>_</code> and cut to 20 characters
 */
public static String createPrefix( String name )
{
	String prefix = name.replaceAll( "[/:.]+$", "" );
	prefix = prefix.substring( Math.max( prefix.lastIndexOf( '/' ), Math.max( prefix.lastIndexOf( ':' ), prefix.lastIndexOf( '.' ) ) ) + 1 );
	prefix = prefix.replaceAll( "[^A-Za-z0-9_-]", "_" );
	return prefix.length() > MAX_PREFIX_LENGTH ? prefix.substring( 0, MAX_PREFIX_LENGTH ) : prefix;
}

}
