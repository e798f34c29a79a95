/*
 * Plain stylesheet error: it implements neither BuilderWarning nor BuilderFatalError, so
 * ErrorLogService files it with addError.
 */
package ch.e2e.builder.base.error;

import java.util.Map;

import org.w3c.dom.Element;

/** An error reported by a stylesheet
 *
 */
public class XSLTError extends AbstractXSLTError {

    public XSLTError(String code, Map<String, String> parameter, String location) {
        super(code, parameter, location);
    }

    /**
     * Rebuilds the error from its log element; ErrorLogService finds it by reflection.
     */
    public XSLTError(Element error) {
        super(error);
    }

    @Override
    public int getType() {
        return ErrorTypes.XSLT_ERROR;
    }
}
