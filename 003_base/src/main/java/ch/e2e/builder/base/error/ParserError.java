package ch.e2e.builder.base.error;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/** An error reported by an XML parser. The code is the parser's message, the location its system id;
 * line and column are passed as parameters.
 *
 */
public class ParserError extends AbstractLocatedError {

    public ParserError(SAXParseException e) {
        super(e.getMessage(), parameters(e), e.getSystemId());
    }

    public ParserError(Element error) {
        super(error);
    }

    private static Map<String, String> parameters(SAXParseException e) {
        Map<String, String> parameter = new HashMap<>();
        parameter.put("line", String.valueOf(e.getLineNumber()));
        parameter.put("column", String.valueOf(e.getColumnNumber()));
        return parameter;
    }

    @Override
    public int getType() {
        return ErrorTypes.PARSER_ERROR;
    }
}
