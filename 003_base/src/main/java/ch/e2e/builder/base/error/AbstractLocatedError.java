/*
 * Adds a fixed location string and an optional original-element text to the base error.
 * ErrorHelper reads and writes both: the element constructor reads them after the base fields, and
 * toNode appends the location after the base output. The original element is appended only when
 * its text is not blank. Equality adds a location check to the base check, and the hash adds the
 * location to the code and parameters.
 */
package ch.e2e.builder.base.error;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractLocatedError extends AbstractBuilderError {

    private final String location;
    private final String originalElement;

    public AbstractLocatedError(String codeP, Map<String, String> parameterP, String locationP) {
        this(codeP, parameterP, locationP, null);
    }

    public AbstractLocatedError(String codeP, Map<String, String> parameterP, String locationP, String originalElementP) {
        super(codeP, parameterP);
        location = locationP;
        originalElement = originalElementP;
    }

    public AbstractLocatedError(Element error) {
        super(error);
        location = ErrorHelper.readLocation(error);
        originalElement = ErrorHelper.readOriginalElement(error);
    }

    public String getLocation() {
        return location;
    }

    public String getOriginalElement() {
        return originalElement;
    }

    @Override
    public Element toNode(Document doc) {
        Element error = super.toNode(doc);
        ErrorHelper.appendLocation(error, location);
        if ((originalElement != null) && !originalElement.trim().isEmpty()) {
            ErrorHelper.appendOriginalElement(error, originalElement);
        }
        return error;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = super.equals(o);
        if (result) {
            // The location is compared only when o is also located, so a plain base error with
            // equal code and parameters still compares equal from this side.
            if (o instanceof AbstractLocatedError) {
                result = this.equals((AbstractLocatedError) o);
            }
        }
        return result;
    }

    public boolean equals(AbstractLocatedError error) {
        return ((location == null) && (error.location == null) || ((location != null) && location.equals(error.location)));
    }

    @Override
    public int hashCode() {
        String paramString = getParameter().toString();
        // Code "c", an empty map and location "L" give the string "c{}L"; a null location adds
        // "null".
        String hashString = getCode() + paramString + location;
        return hashString.hashCode();
    }
}
