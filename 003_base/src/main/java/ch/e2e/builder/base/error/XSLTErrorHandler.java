package ch.e2e.builder.base.error;

import java.util.ArrayList;
import java.util.List;

/** Collects the errors that stylesheets report. Everything it receives also goes to the attached handlers,
 * e.g. the handler of the document being built.
 *
 */
public class XSLTErrorHandler extends AbstractErrorHandler {

    private static final XSLTErrorHandler instance = new XSLTErrorHandler();

    private final List<AbstractErrorHandler> errorHandlers = new ArrayList<>();

    /** Get the global handler
     *
     * @return              The handler used by the importers and the build process
     */
    public static XSLTErrorHandler getInstance() {
        return instance;
    }

    /** Remove all errors and warnings collected so far
     *
     */
    public void reset() {
        clear(true);
    }

    public void addErrorHandler(AbstractErrorHandler errorHandler) {
        errorHandlers.add(errorHandler);
    }

    public void removeErrorHandler(AbstractErrorHandler errorHandler) {
        errorHandlers.removeIf(handler -> handler == errorHandler);
    }

    @Override
    protected BuilderWarning addWarning(BuilderWarning warning) {
        errorHandlers.forEach(handler -> handler.warning(warning));
        return super.addWarning(warning);
    }

    @Override
    protected BuilderError addError(AbstractBuilderError error) {
        errorHandlers.forEach(handler -> handler.error(error));
        return super.addError(error);
    }

    @Override
    protected BuilderFatalError addFatalError(BuilderFatalError fatalError) {
        errorHandlers.forEach(handler -> handler.fatalError(fatalError));
        return super.addFatalError(fatalError);
    }
}
