/*
 * Rename operation that reads its source name from OldName instead of Name, through the
 * getNameElementName override.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import org.w3c.dom.Element;

public class RenameOperation extends Operation {
    
    RenameOperation(Element tabfileElement) {
        super(tabfileElement);
    }

    @Override
    protected String getNameElementName() {
        return Constants.OLD_NAME_ELEMENT;
    }

}
