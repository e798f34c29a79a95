package ch.e2e.builder.base.error;

/** Type codes of the errors defined in the builder base, see {@link BuilderError#getType()}
 *
 */
public interface ErrorTypes {

    int PARSER_ERROR = 1;
    int PARSER_WARNING = 2;
    int PARSER_FATAL_ERROR = 3;
    int XSLT_ERROR = 4;
    int XSLT_WARNING = 5;
}
