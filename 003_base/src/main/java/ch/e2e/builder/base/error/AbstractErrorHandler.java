/*
 * Collects builder warnings, errors and fatal errors in three de-duplicated lists, and mirrors
 * them in a bit-coded status and a running count, optionally tied to a log file. The add methods,
 * which are also reached from the SAX callbacks and from addTo on another handler, update the
 * lists, the status bits and the count together. removeError, clear and
 * evaluateErrorAndWarningCount reset or recompute that state. serialize and dump turn all entries
 * into an Errorlist DOM document through createErrorDocument, which is written to the log file or
 * to standard output.
 */
package ch.e2e.builder.base.error;

import ch.e2e.builder.base.message.SendFatalErrorEvent;
import ch.e2e.dom.DomUtilities;
import ch.e2e.event.EventController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXParseException;

/** Abstract implementation of the {@link BuilderErrorHandler} interface
 *
 */
public abstract class AbstractErrorHandler implements BuilderErrorHandler {

    /**
     * Bit-coded status: 0 means nothing known, 1 means a log file is present and no entries have
     * been added since, 2 means warnings, 4 errors and 8 fatal errors; the flags combine, so 6
     * means warnings and errors.
     */
    private int errorType = 0;

    /**
     * Running count kept by the add, remove and clear methods rather than taken from the list
     * sizes; evaluateErrorAndWarningCount brings it back in line with the lists.
     */
    private int errorAndWarningCount = 0;

    private final List<AbstractBuilderError> errors = new ArrayList<>();
    private final List<BuilderWarning> warnings = new ArrayList<>();
    private final List<BuilderFatalError> fatalErrors = new ArrayList<>();
    /**
     * Set by clear so that later unforced clears do nothing until resetErrorsCleared is called.
     */
    private boolean errorsCleared = false;

    private File logfile;

    /** Instantiate a new empty {@link AbstractErrorHandler}
     *
     */
    protected AbstractErrorHandler() {
        errorType = 0;
    }

    /** Instantiate a new {@link AbstractErrorHandler} based on the content of a log file
     *
     * @param logfile           The file to be read
     */
    protected AbstractErrorHandler(File logfile) {
        this.logfile = logfile;
        if (logfile.exists()) {
            // Marks the file as holding log data before this handler is passed to
            // ErrorLogService.readErrorsAndWarnings.
            errorType = 1;
            ErrorLogService.readErrorsAndWarnings(this);
        }
        else {
            errorType = 0;
        }
    }

    public File getLogfile() {
        return logfile;
    }

    public void resetErrorsCleared() {
        errorsCleared = false;
    }

    /**
     * Only switches between 0 and 1 to follow whether the log file exists; once any flag bit is
     * set, the stored value is returned unchanged.
     */
    public int getErrorType() {
        if ((errorType == 0) && (logfile != null) && logfile.exists()) {
            errorType = 1;
        } else if ((errorType == 1) && ((logfile == null) || !logfile.exists())) {
            errorType = 0;
        }
        return errorType;
    }

    public boolean hasErrors() {
        // Mask 12 covers the error and fatal error bits, so a status of 2, warnings alone, gives
        // false.
        return ((errorType & 12) > 0);
    }

    @Override
    public boolean hasFatalErrors() {
        return ((errorType & 8) > 0);
    }

    @Override
    public int getErrorCount() {
        // Warnings are not counted here, unlike in getErrorAndWarningCount.
        return errors.size() + fatalErrors.size();
    }

    @Override
    public int getWarningCount() {
        return warnings.size();
    }

    @Override
    public int getErrorAndWarningCount() {
        return this.errorAndWarningCount;
    }

    /**
     * Indexes fatal errors first, then errors, then warnings, and returns an empty string past the
     * end; with 2 fatal errors and 3 errors, index 4 becomes 4 - 2 = 2 and returns errors.get(2).
     */
    public Object getError(int index) {
        Object error;
        if (index < fatalErrors.size()) {
            error = fatalErrors.get(index);
        } else if ((index -= fatalErrors.size()) < errors.size()) {
            error = errors.get(index);
        } else if ((index -= errors.size()) < warnings.size()) {
            error = warnings.get(index);
        } else {
            error = "";
        }

        return error;
    }

    @Override
    public void clear() {
        this.clear(false);
    }

    public void clear(boolean forced) {
        this.clear(forced, true);
    }

    public void clear(boolean forced, boolean deleteLogfileP) {
        // A forced clear bypasses the guard, and deleteLogfileP false keeps the file on disk while
        // the lists are emptied.
        if (!errorsCleared || forced) {
            File deleteLogfile = this.getLogfile();
            if ((deleteLogfile != null) && deleteLogfileP) {
                deleteLogfile.delete();
            }
            errorAndWarningCount = 0;
            warnings.clear();
            errors.clear();

            fatalErrors.clear();
            this.errorAndWarningCount = 0;
            this.errorType = 0;
            errorsCleared = true;
        }
    }

    @Override
    public List<BuilderError> getAllErrorsAndWarnings() {
        // The order here is warnings, errors, fatal errors, which is also the order written to the
        // log document, and it differs from the order getError uses.
        List<BuilderError> allErrorsAndWarnings = new ArrayList<>();
        allErrorsAndWarnings.addAll(warnings);
        allErrorsAndWarnings.addAll(errors);
        allErrorsAndWarnings.addAll(fatalErrors);
        return allErrorsAndWarnings;
    }

    /**
     * The live list is returned, so changes made through it bypass the count and the status bits.
     */
    public List<AbstractBuilderError> getErrors() {
        return errors;
    }

    public List<BuilderFatalError> getFatalErrors() {
        return fatalErrors;
    }

    public List<BuilderWarning> getWarnings() {
        return warnings;
    }

    /**
     * With no entries and createFileIfNoErrors false, an existing log file is deleted instead of
     * being written with an empty list; without a log file nothing happens.
     */
    public void serialize(boolean createFileIfNoErrors) {
        File serializeLogfile = this.getLogfile();
        if (serializeLogfile != null) {
            if ((getErrorAndWarningCount() <= 0) && !createFileIfNoErrors) {
                serializeLogfile.delete();
            } else {
                this.writeLogfile();
            }
        }
    }

    public void dump() {
        Document doc = this.createErrorDocument();
        try {
            DomUtilities.serialize(System.out, doc, true, this.getClass().getClassLoader());
        } catch (Exception e) {
            // Failures while dumping are only printed, so the caller always returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public BuilderError error(Throwable t) {
        return addError(new BuilderException(t));
    }

    @Override
    public BuilderError error(AbstractBuilderError error) {
        return addError(error);
    }

    @Override
    public BuilderWarning warning(BuilderWarning warning) {
        return addWarning(warning);
    }

    @Override
    public BuilderFatalError fatalError(BuilderFatalError fatalError) {
        return addFatalError(fatalError);
    }

    @Override
    public void error(SAXParseException e) {
        addError(new ParserError(e));
    }

    @Override
    public void warning(SAXParseException e) {
        addWarning(new ParserWarning(e));
    }

    @Override
    public void fatalError(SAXParseException e) {
        addFatalError(new ParserFatalError(e));
    }

    /**
     * Hook with an empty default, for subclasses to read their own parts of a log document.
     */
    protected void readLogfileExtensions(Document logDoc) {
    }

    /**
     * The list is chosen by the entry's type; entries that are neither warnings nor fatal errors
     * are looked for in the errors list.
     */
    public void removeError(BuilderError error) {
        boolean removed;
        if (error instanceof BuilderWarning) {
            removed = warnings.remove(error);
        } else if (error instanceof BuilderFatalError) {
            removed = fatalErrors.remove(error);
        } else {
            removed = errors.remove(error);
        }
        if (removed) {
            errorAndWarningCount--;
            // When the count reaches zero the status becomes 1, the log data value; otherwise the
            // flag bits stay as they were even if one list is now empty.
            if (errorAndWarningCount == 0) {
                errorType = 1;
            }
        }
    }

    protected BuilderWarning addWarning(BuilderWarning warning) {
        BuilderWarning result = null;
        // A duplicate by equals is ignored and yields null, leaving the count and the status
        // untouched.
        if (!warnings.contains(warning)) {
            warnings.add(warning);
            errorType &= 14; // clear the log data bit,
            errorType |= 2; // add the warnings flag to status,
            errorAndWarningCount++;
            result = warning;
        }

        return result;
    }

    protected BuilderError addError(AbstractBuilderError error) {
        BuilderError result = null;
        // Starting from status 1, adding an error gives (1 & 14) | 4 = 4; adding an entry already
        // present returns null.
        if (!errors.contains(error)) {
            errors.add(error);
            errorType &= 14; // clear the log data bit,
            errorType |= 4; // add the errors flag to status,
            errorAndWarningCount++;
            result = error;
        }
        return result;
    }

    protected BuilderFatalError addFatalError(BuilderFatalError fatalError) {
        BuilderFatalError result = null;
        if (!fatalErrors.contains(fatalError)) {
            fatalErrors.add(fatalError);
            errorType &= 14; // clear the log data bit,
            errorType |= 8; // add the fatal errors flag to status,
            errorAndWarningCount++;
            result = fatalError;
        }
        return result;
    }

    protected void evaluateErrorAndWarningCount() {
        errorAndWarningCount = errors.size() + fatalErrors.size() + warnings.size();
        // Needs logfile to be non-null, since exists is called on it; the status is rebuilt from 0
        // or 1 plus a flag for each non-empty list.
        errorType = logfile.exists() ? 1 : 0;
        if (!errors.isEmpty()) {
            errorType |= 4;
        }
        if (!fatalErrors.isEmpty()) {
            errorType |= 8;
        }
        if (!warnings.isEmpty()) {
            errorType |= 2;
        }
    }

    /**
     * Empties the lists but leaves errorAndWarningCount and errorsCleared unchanged, and sets the
     * status to 1.
     */
    void clearErrors() {
        this.errors.clear();
        this.fatalErrors.clear();
        this.warnings.clear();
        this.errorType = 1;
    }

    /**
     * Copies this handler's entries into the given handler through its add methods, so that
     * handler's count and flags grow by each entry it did not already hold; this handler is not
     * changed.
     */
    public void addTo(AbstractErrorHandler errorHandler) {
        for (int i = 0, len = warnings.size(); i < len; i++) {
            BuilderWarning warning = warnings.get(i);
            if (!errorHandler.warnings.contains(warning)) {
                errorHandler.addWarning(warning);
            }
        }
        for (int i = 0, len = errors.size(); i < len; i++) {
            AbstractBuilderError error = errors.get(i);
            if (!errorHandler.errors.contains(error)) {
                errorHandler.addError(error);
            }
        }
        for (int i = 0, len = fatalErrors.size(); i < len; i++) {
            BuilderFatalError fatalError = fatalErrors.get(i);
            if (!errorHandler.fatalErrors.contains(fatalError)) {
                errorHandler.addFatalError(fatalError);
            }
        }
    }

    private void writeLogfile() {
        File serializeLogfile = this.getLogfile();
        Document doc = this.createErrorDocument();
        // Missing parent directories are created first so that serialization can create the file.
        if (!serializeLogfile.getParentFile().exists()) {
            serializeLogfile.getParentFile().mkdirs();
        }
        try {
            DomUtilities.serialize(serializeLogfile, doc, true, this.getClass().getClassLoader());
        } catch (Exception e) {
            // A write failure is reported by firing a SendFatalErrorEvent with the file and the
            // message, rather than being thrown to the caller.
            SendFatalErrorEvent event = new SendFatalErrorEvent(serializeLogfile, e.getMessage());
            EventController.fire(event);
        }
    }

    protected Document createErrorDocument() {
        Document doc = DomUtilities.newDocument("Errorlist");
        Element root = doc.getDocumentElement();
        List<BuilderError> allErrorsAndWarnings = this.getAllErrorsAndWarnings();
        for (BuilderError error : allErrorsAndWarnings) {
            // Only entries extending AbstractBuilderError can be turned into nodes; others are
            // left out of the document.
            if (error instanceof AbstractBuilderError) {
                root.appendChild(((AbstractBuilderError) error).toNode(doc));
            }
        }
        return doc;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof AbstractErrorHandler) {
            // Identity rests only on the log file, so two handlers without one are equal whatever
            // they hold; hashCode uses the same field.
            equals = Objects.equals(logfile, ((AbstractErrorHandler) o).logfile);
        }
        return equals;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(logfile);
    }
}
