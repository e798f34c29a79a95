package ch.e2e.builder.base.error;

import ch.e2e.dom.DomUtilities;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Reads the error log written by an {@link AbstractErrorHandler} back into the handler
 *
 */
public final class ErrorLogService {

    private ErrorLogService() {
    }

    /** Read the errors and warnings of the handler's log file. Each error is created by the public
     * <code>(Element)</code> constructor of the class named in its <code>type</code> attribute.
     *
     * @param handler           The handler to be filled
     */
    public static void readErrorsAndWarnings(AbstractErrorHandler handler) {
        handler.clearErrors();
        try {
            Document doc = DomUtilities.parse(handler.getLogfile(), false, false);
            Iterator<Element> errors = DomUtilities.elementIterator(doc.getDocumentElement().getChildNodes());
            while (errors.hasNext()) {
                Element element = errors.next();
                Object error = Class.forName(element.getAttribute("type"), true, handler.getClass().getClassLoader())
                        .getConstructor(Element.class).newInstance(element);
                if (error instanceof BuilderWarning) {
                    handler.addWarning((BuilderWarning) error);
                } else if (error instanceof BuilderFatalError) {
                    handler.addFatalError((BuilderFatalError) error);
                } else {
                    handler.addError((AbstractBuilderError) error);
                }
            }
            handler.readLogfileExtensions(doc);
        } catch (Exception e) {
            handler.error(e);
        }
    }
}
