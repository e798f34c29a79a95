/*
 * ReadLine operation that also carries an optional Encoding child, trimmed on read and emitted
 * after the base children.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import ch.e2e.builder.compiler.build.types.tabfile.TextElement;

import org.w3c.dom.Element;

public class ReadLineOperation extends Operation {
    
    private TextElement encoding;
    
    ReadLineOperation(Element tabfileElement) {
        super(tabfileElement);
        encoding = createTextElementIfExist(tabfileElement, Constants.ENCODING_ELEMENT);
        // Trimming turns ' UTF-8 ' into 'UTF-8'.
        if (encoding != null) {
            encoding.setText(encoding.getText().trim());
        }
    }

    @Override
    protected void prepareChildren() {
        super.prepareChildren();
        appendChild(encoding);
    }

}
