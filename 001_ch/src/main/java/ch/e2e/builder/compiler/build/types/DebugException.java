/*
 * Builds an exception breakpoint from the child elements of a DOM element. The domain and code
 * children go to the ExceptionBreakpoint constructor with the default enabled flag, and the
 * category and description children are kept here. Each value is the text of the first matching
 * descendant, so a missing child makes item(0) return null and construction throws.
 */
package ch.e2e.builder.compiler.build.types;

import org.w3c.dom.Element;

public class DebugException extends ExceptionBreakpoint {
    private static final String CHILD_NODE_CATEGORY = "category";
    private static final String CHILD_NODE_DOMAIN = "domain";
    private static final String CHILD_NODE_CODE = "code";
    private static final String CHILD_NODE_DESCRIPTION = "description";

    private String category;
    private String description;

    public DebugException(Element element, String documentId) {
        super(
            element.getElementsByTagName(CHILD_NODE_DOMAIN).item(0).getTextContent(),
            element.getElementsByTagName(CHILD_NODE_CODE).item(0).getTextContent(),
            documentId);
        this.category = element.getElementsByTagName(CHILD_NODE_CATEGORY).item(0).getTextContent();
        this.description = element.getElementsByTagName(CHILD_NODE_DESCRIPTION).item(0).getTextContent();
    }

    public String getCategory() {
        return category;
    }

    @Override
    public String getDescription() {
        // Overrides the base description, which is empty, with the text read from the description
        // child.
        return description;
    }
}
