package ch.e2e.builder.compiler.build.types.modules;

import ch.e2e.builder.compiler.Properties;
import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * DTO for the <compilation> section.
 * Stores:
 * compiler: version of the compiler which has been used to create this release
 * source: source file name of the module
 * time: timestamp of the module compilation.
 */
public class Compilation extends SimpleElement {

    private static final String ELEMENT_NAME = "compilation";
    private static final List<String> attributeNames = new ArrayList<String>() {{
        add(Constants.COMPILER_ATTRIBUTE);
        add(Constants.SOURCE_ATTRIBUTE);
        add(Constants.TIME_ATTRIBUTE);
    }};

    public Compilation(String source) {
        setAttribute(Constants.COMPILER_ATTRIBUTE, new Properties().getProperty(Constants.VERSION_ATTRIBUTE));
        setAttribute(Constants.SOURCE_ATTRIBUTE, source);
        setAttribute(Constants.TIME_ATTRIBUTE, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").format(new Date()));
    }

    public Compilation(Element tabfileElement) {
        super(tabfileElement);
    }

    @Override
    public String getElementName() {
        return ELEMENT_NAME;
    }

    @Override
    public List<String> getAttributeNames() {
        return attributeNames;
    }

    @Override
    public int hashCode() {
        return getAttributes().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Compilation) {
            return ((Compilation) obj).getAttributes().equals(this.getAttributes());
        }
        return false;
    }

}
