package ch.e2e.builder.base.error;

import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/** Collects the errors, warnings and fatal errors of a build step; also usable as SAX error handler
 *
 */
public interface BuilderErrorHandler extends ErrorHandler {

    boolean hasFatalErrors();

    int getErrorCount();

    int getWarningCount();

    int getErrorAndWarningCount();

    void clear();

    List<BuilderError> getAllErrorsAndWarnings();

    BuilderError error(Throwable t);

    BuilderError error(AbstractBuilderError error);

    BuilderWarning warning(BuilderWarning warning);

    BuilderFatalError fatalError(BuilderFatalError fatalError);

    @Override
    void error(SAXParseException e);

    @Override
    void warning(SAXParseException e);

    @Override
    void fatalError(SAXParseException e);
}
