/*
 * Filesystem Append operation that also carries an optional Modus child, emitted after the base
 * children.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import ch.e2e.builder.compiler.build.types.tabfile.TextElement;

import org.w3c.dom.Element;

public class AppendOperation extends Operation {
    
    private TextElement modus;
    
    AppendOperation(Element tabfileElement) {
        super(tabfileElement);
        // The literal 'Modus' equals Constants.MODUS_ELEMENT.
        modus = createTextElementIfExist(tabfileElement, "Modus");
    }

    @Override
    protected void prepareChildren() {
        super.prepareChildren();
        appendChild(modus);
    }

}
