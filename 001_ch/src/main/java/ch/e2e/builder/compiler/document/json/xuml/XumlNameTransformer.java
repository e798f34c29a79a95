/*
 * Turns Java class names into XML type names by keeping only the simple name, overriding the
 * EclipseLink default transformer for the xuml model classes.
 */
package ch.e2e.builder.compiler.document.json.xuml;

import org.eclipse.persistence.jaxb.DefaultXMLNameTransformer;

public class XumlNameTransformer extends DefaultXMLNameTransformer {

    private static final Character DOT_CHAR = '.';
    private static final Character DOLLAR_SIGN_CHAR = '$';

    @Override
    public String transformTypeName(String className) {
        String elementName;
        // A '$' marks a nested class, so the part after the last '$' is kept, e.g. a.b.Outer$Inner
        // gives Inner. Otherwise the part after the last dot is kept, e.g. a.b.Foo gives Foo. A
        // name with no dot stays whole, since lastIndexOf returns -1 and the substring then starts
        // at 0.
        if (className.indexOf(DOLLAR_SIGN_CHAR) != -1) {
            elementName = className.substring(className.lastIndexOf(DOLLAR_SIGN_CHAR) + 1);
        } else {
            elementName = className.substring(className.lastIndexOf(DOT_CHAR) + 1);
        }
        return elementName;
    }
}
