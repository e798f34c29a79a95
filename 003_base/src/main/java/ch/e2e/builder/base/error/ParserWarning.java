/*
 * Parser error flagged as BuilderWarning, so ErrorLogService files it with addWarning; its type
 * code is PARSER_WARNING, and line and column come from ParserError.
 */
package ch.e2e.builder.base.error;

import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/** A warning reported by an XML parser
 *
 */
public class ParserWarning extends ParserError implements BuilderWarning {

    public ParserWarning(SAXParseException e) {
        super(e);
    }

    public ParserWarning(Element error) {
        super(error);
    }

    @Override
    public int getType() {
        return ErrorTypes.PARSER_WARNING;
    }
}
