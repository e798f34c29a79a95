/*
 * Generic filesystem operation rebuilt from its XML element. It keeps the tag name and the
 * RequestName, name and Directory children, and writes them back in that order through
 * prepareChildren, which subclasses extend.
 */
package ch.e2e.builder.compiler.build.types.addons.filesystem;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;
import ch.e2e.builder.compiler.build.types.tabfile.TextElement;

import org.w3c.dom.Element;

public class Operation extends RichElement {
    
    private String elementName;
    private TextElement requestName;
    private TextElement name;
    private TextElement directory;
    
    Operation(Element tabfileElement) {
        this.elementName = tabfileElement.getTagName();
        this.requestName = createTextElementIfExist(tabfileElement, Constants.REQUEST_NAME_ELEMENT);
        // getNameElementName can be overridden and is called from this constructor, so an override
        // runs before subclass fields are set and must not read them; RenameOperation uses it to
        // read OldName.
        this.name = createTextElementIfExist(tabfileElement, getNameElementName());
        if (this.name != null) {
            // Name and Directory are trimmed, while RequestName is kept as read.
            this.name.setText(this.name.getText().trim());
        }
        this.directory = createTextElementIfExist(tabfileElement, Constants.DIRECTORY_ELEMENT);
        if (this.directory != null) {
            this.directory.setText(this.directory.getText().trim());
        }
        
    }
    
    public String getId() {
        return requestName.getText();
    }

    @Override
    public String getElementName() {
        return elementName;
    }
    
    protected String getNameElementName() {
        return Constants.NAME_ELEMENT;
    }

    @Override
    protected void prepareChildren() {
        super.prepareChildren();
        appendChild(requestName);
        appendChild(name);
        appendChild(directory);
    }
    
}
