/*
 * Parser error flagged as BuilderFatalError, so ErrorLogService files it with addFatalError; its
 * type code is PARSER_FATAL_ERROR.
 */
package ch.e2e.builder.base.error;

import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/** A fatal error reported by an XML parser
 *
 */
public class ParserFatalError extends ParserError implements BuilderFatalError {

    public ParserFatalError(SAXParseException e) {
        super(e);
    }

    /**
     * ErrorLogService calls this by reflection when it reads the log back.
     */
    public ParserFatalError(Element error) {
        super(error);
    }

    @Override
    public int getType() {
        return ErrorTypes.PARSER_FATAL_ERROR;
    }
}
