/*
 * Breakpoint identified by an exception domain and code, with the document id and enabled flag
 * kept by AbstractBreakpoint. It can be built from plain values, a wildcard form or an Exception
 * element, and encode writes the same four attributes back, so an encoded element round-trips
 * through the element constructor. Equality, ordering and hashing use only domain and code, so
 * breakpoints that differ only in document id or enabled state count as equal.
 */
package ch.e2e.builder.compiler.build.types;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExceptionBreakpoint extends AbstractBreakpoint implements
    Comparable<ExceptionBreakpoint> {

    private static final boolean ENABLED_DEFAULT = true;

    protected static final String ELEMENT_NAME = "Exception";
    protected static final String ATTRIBUTE_DOMAIN = "domain";
    protected static final String ATTRIBUTE_CODE = "code";
    protected static final String ATTRIBUTE_DOCUMENT_ID = "documentId";

    protected static final String ANY = "*";

    private final String domain;
    private final String code;

    public ExceptionBreakpoint(String domain, String code, String documentId, boolean enabled) {
        super(documentId, enabled);
        this.domain = domain;
        this.code = code;
    }

    public ExceptionBreakpoint(String domain, String code, String documentId) {
        this(domain, code, documentId, ENABLED_DEFAULT);
    }

    /**
     * Sets both domain and code to the ANY marker "*" and enabled to the default, true.
     */
    public ExceptionBreakpoint(String documentId) {
        this(ANY, ANY, documentId);
    }

    /**
     * A missing domain, code or documentId attribute reads as the empty string. Enabled is true
     * when the attribute is absent, and any value other than a case-insensitive "true" gives
     * false.
     */
    public ExceptionBreakpoint(Element element) {
        this(element.getAttribute(ATTRIBUTE_DOMAIN), element
            .getAttribute(ATTRIBUTE_CODE), element
            .getAttribute(ATTRIBUTE_DOCUMENT_ID),
            element.hasAttribute("enabled") ? Boolean.valueOf(
                    element.getAttribute("enabled")).booleanValue()
                    : ENABLED_DEFAULT);

    }

    public String getDomain() {
        return domain;
    }

    public String getCode() {
        return code;
    }

    /* (non-Javadoc)
     * @see ch.e2e.builder.compiler.build.types.AbstractBreakpoint#getNameForList()
     */
    @Override
    public String getNameForList() {
        // The list label is the same text as toString, for example domain = "d", code = "c".
        return toString();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public Element encode(Document document) {
        Element element = document.createElement(ELEMENT_NAME);

        element.setAttribute(ATTRIBUTE_DOMAIN, this.domain);
        element.setAttribute(ATTRIBUTE_CODE, this.code);
        // Enabled is written as "true" or "false", which the element constructor reads back
        // unchanged.
        element.setAttribute("enabled", String.valueOf(isEnabled()));
        element.setAttribute(ATTRIBUTE_DOCUMENT_ID, getDocumentId());

        return element;
    }

    @Override
    public String toString() {
        return ATTRIBUTE_DOMAIN + " = \"" + domain + "\", " + ATTRIBUTE_CODE
                + " = \"" + code + "\"";
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Follows compareTo, so documentId and the enabled flag do not affect equality.
        return obj instanceof ExceptionBreakpoint
                && compareTo((ExceptionBreakpoint) obj) == 0;
    }

    /* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public int compareTo(ExceptionBreakpoint o) {
        // Orders by domain first, then by code; for example ("a","2") sorts before ("b","1").
        int result = getDomain().compareTo(o.getDomain());
        return result == 0 ? getCode().compareTo(o.getCode()) : result;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Equal domain and code always give the same concatenated string, so the hash agrees with
        // equals. Pairs such as ("ab","c") and ("a","bc") share a hash but stay unequal.
        return (domain + code).hashCode();
    }
}
