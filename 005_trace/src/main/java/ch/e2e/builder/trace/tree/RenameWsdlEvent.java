package ch.e2e.builder.trace.tree;

import java.util.EventObject;

import javax.swing.tree.TreePath;

/**
 * Asks to rename the WSDL folder at the end of the path.
 */
public class RenameWsdlEvent
	extends EventObject
{

private final TreePath path;

public RenameWsdlEvent( Object source, TreePath path )
{
	super( source );
	this.path = path;
}

public TreePath getPath()
{
	return path;
}

}
