/*
 * Stylesheet warning with type code XSLT_WARNING; implementing BuilderWarning makes
 * ErrorLogService file it with addWarning.
 */
package ch.e2e.builder.base.error;

import java.util.Map;

import org.w3c.dom.Element;

/** A warning reported by a stylesheet
 *
 */
public class XSLTWarning extends AbstractXSLTError implements BuilderWarning {

    public XSLTWarning(String code, Map<String, String> parameter, String location) {
        super(code, parameter, location);
    }

    /**
     * ErrorLogService finds this constructor by reflection from the element's type attribute.
     */
    public XSLTWarning(Element error) {
        super(error);
    }

    @Override
    public int getType() {
        return ErrorTypes.XSLT_WARNING;
    }
}
