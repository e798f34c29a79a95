/*
 * Adds no state or behaviour to AbstractLocatedError: each of its three protected constructors
 * passes its arguments straight to the matching super constructor.
 */
package ch.e2e.builder.base.error;

import java.util.Map;

import org.w3c.dom.Element;

/** Base of the errors that stylesheets report
 *
 */
public abstract class AbstractXSLTError extends AbstractLocatedError {

    protected AbstractXSLTError(String code, Map<String, String> parameter, String location) {
        super(code, parameter, location);
    }

    protected AbstractXSLTError(String code, Map<String, String> parameter, String location, String originalElement) {
        super(code, parameter, location, originalElement);
    }

    /**
     * Takes a DOM element instead of code, parameters and location; the super constructor reads
     * it.
     */
    protected AbstractXSLTError(Element error) {
        super(error);
    }
}
