/*
 * Gives access to an element's UML location and its UML document.
 */
package ch.e2e.builder.compiler.tools;

import ch.e2e.builder.compiler.document.UmlDocument;

public interface UmlLocationElement
{
    public String getUmlLocation();
    
    public UmlDocument getUmlDocument();
}
