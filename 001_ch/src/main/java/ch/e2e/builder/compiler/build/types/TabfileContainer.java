package ch.e2e.builder.compiler.build.types;

import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * A {@link File} which can be assumed to contain a project's tabfiles data.
 */
public class TabfileContainer extends File {

    public static final long serialVersionUID = 1L;

    public TabfileContainer(File parent, String child) {
        super(parent, child);
    }

    public TabfileContainer(File file) {
        super(file.getAbsolutePath());
    }

    /**
     * Returns the trace option for the passed tabfile file. If it is not defined as an option
     * the return value is -1 otherwise the value of the {@code trace} attribute of the
     * document element
     *
     * @return The trace option, -1 if it is not defined or the file doesn't exist
     */
    public int getTraceOption() {
        int trace = -1;
        if (exists()) {
            try {
                Document tables = getTabfileTables();
                String traceStr = tables.getDocumentElement().getAttribute("trace");
                trace = Integer.parseInt(traceStr);
            } catch (Exception e) {
                Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                Logging.logger.throwing(this.getClass().getName(), "getTraceOption", e);
            }
        }
        return trace;
    }

    /**
     * Returns the value of the attribute statemachineManual in the tabfiles file
     *
     * @return The attribute value, false if not defined or the file doesn't exist
     */
    public boolean getStatemachineManual() {
        boolean statemachinemanual = false;
        if (exists()) {
            try {
                Document tables = getTabfileTables();
                statemachinemanual = DomUtilities.getBoolean(tables.getDocumentElement(), "statemachineManual", false);
            } catch (Exception e) {
                Logging.logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
                Logging.logger.throwing(this.getClass().getName(), "getStatemachineManual", e);
            }
        }
        return statemachinemanual;
    }

    /**
     * Returns a {@link Document} object containing the recompiled tabfiles file related to this container.
     *
     * @return The {@link Document} object with the recompiled tabfiles file.
     * @throws IOException                  Exception creating a {@link java.io.Reader} on this file container.
     * @throws SAXException                 Exception during parsing of this file container
     * @throws ParserConfigurationException Exception accessing an underlying parser.
     */
    private Document getTabfileTables() throws IOException, SAXException, ParserConfigurationException {
        return DomUtilities.parse(this, false, false);
    }
}
