/*
 * Models a library or composite module element. It holds name and version as attributes and one
 * nested compilation child. It can be built from values or read from an existing DOM element, and
 * in that case the tag name sets the library flag. When written out, the element name follows that
 * flag, and prepareChildren attaches the compilation child.
 */
package ch.e2e.builder.compiler.build.types.modules;

import ch.e2e.builder.compiler.build.types.tabfile.RichElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

/**
 * DTO Model for the sections <library> or <composite>
 */
public class Module extends RichElement {

    private Compilation compilation;
    private boolean isLibrary;

    public static final List<String> attributeNames = new ArrayList<String>() {{
        add(Constants.NAME_ATTRIBUTE);
        add(Constants.VERSION_ATTRIBUTE);
    }};

    /**
     * When built from values the library flag stays false, so the element is written as composite
     * unless setLibrary(true) is called.
     */
    public Module(String name, String fileName, String version) {
        setAttribute(Constants.NAME_ATTRIBUTE, name);
        setAttribute(Constants.VERSION_ATTRIBUTE, version);
        compilation = new Compilation(fileName);
    }

    public Module(Element tabfileElement) {
        super(tabfileElement);
        // The tag check ignores case, so a <Library> tag also sets the flag.
        this.isLibrary = Constants.LIBRARY_ELEMENT.equalsIgnoreCase(tabfileElement.getTagName());
        // Only the first compilation child is read, and any further ones are ignored.
        compilation = new Compilation((Element) tabfileElement.getElementsByTagName(Constants.COMPILATION_ELEMENT).item(0));
    }

    @Override
    public String getElementName() {
        return isLibrary ? Constants.LIBRARY_ELEMENT : Constants.COMPOSITE_ELEMENT;
    }

    @Override
    public Element buildDom(Element parent, boolean library) {
        return super.buildDom(parent, library);
    }

    public void setLibrary(boolean library) {
        isLibrary = library;
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }

    @Override
    protected void prepareChildren() {
        appendChild(compilation);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Module module = (Module) o;
        // Equality looks only at the library flag and the compilation child. The name and version
        // attributes are not compared, so modules that differ only in those are equal.
        return isLibrary == module.isLibrary && Objects.equals(compilation, module.compilation);
    }

    @Override
    public int hashCode() {
        return Objects.hash(compilation, isLibrary);
    }

}
