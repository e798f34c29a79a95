/*
 * Remove operation that also carries an optional Recursive child, kept untrimmed and emitted after
 * RequestName, Name and Directory.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import ch.e2e.builder.compiler.build.types.tabfile.TextElement;

import org.w3c.dom.Element;

public class RemoveOperation extends Operation {
    
    private TextElement recursive;
    
    RemoveOperation(Element tabfileElement) {
        super(tabfileElement);
        recursive = createTextElementIfExist(tabfileElement, Constants.RECURSIVE_ELEMENT);
    }

    @Override
    protected void prepareChildren() {
        super.prepareChildren();
        appendChild(recursive);
    }
    
}
