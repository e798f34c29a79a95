/*
 * Reads an XML answer from the bridge and sorts any non-OK status into warning, error or
 * fatal-error lists. The constructor parses the document and inspects only the first Status
 * element in the bridge namespace. The getters then expose the resulting lists.
 */
package ch.e2e.builder.compiler.net;

import ch.e2e.dom.DomUtilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Parses the xml results returned by the E2E Bridge.
 */
public class BridgeResultParser {
    /**
     * The three lists are returned directly by the getters, so callers see and can change the
     * parser's own lists.
     */
    private ArrayList<BridgeResultError> warnings = new ArrayList<>();
    private ArrayList<BridgeResultError> errors = new ArrayList<>();
    private ArrayList<BridgeResultError> fatalErrors = new ArrayList<>();

    /**
     * Creates a new BridgeResultParser which will parse the given result in xml form.
     * @param result
     * @throws IOException
     * @throws ParserConfigurationException
     * @throws SAXException
     * @throws TransformerException
     */
    public BridgeResultParser(String result) throws IOException, ParserConfigurationException, SAXException, TransformerException {
        Document answer = DomUtilities.parse(new StringReader(result),false,false);

        Element answerElement = answer.getDocumentElement();

        NodeList statusList = answerElement.getElementsByTagNameNS("http://e2e.ch/bridge","Status");
        // An answer without a Status element leaves all three lists empty.
        if (statusList != null && statusList.getLength() > 0) {

            Element statusElement = (Element) statusList.item(0);
            // The status is the value of the element's first child node, expected to be its text.
            String status = statusElement.getFirstChild().getNodeValue();

            checkStatus(status, answerElement);

        }
    }

    public ArrayList<BridgeResultError> getErrors() {
        return errors;
    }

    public ArrayList<BridgeResultError> getFatalErrors() {
        return fatalErrors;
    }

    public ArrayList<BridgeResultError> getWarnings() {
        return warnings;
    }

    private void checkStatus(String status, Element answerElement) {
        // The comparison with OK is case-sensitive, while the categories below are matched
        // ignoring case.
        if (status.equals("OK") == false){
            // check for errors!!
            Element messageElement = (Element) answerElement.getElementsByTagNameNS("http://e2e.ch/bridge","Message").item(0);
            String id = messageElement.getAttribute("id");
            // getAttribute returns an empty string when id is absent, so the message text is used
            // instead. For example, a Message with no id and the text "Deploy failed" yields the
            // error id "Deploy failed".
            if (id.length() == 0){
                id = messageElement.getFirstChild().getNodeValue();
            }
            BridgeResultError error = new BridgeResultError(null,id);
            // A non-OK status other than ERROR, FATAL or WARN is not recorded in any list.
            if (status.equalsIgnoreCase("ERROR")) {
                errors.add(error);
            } else if (status.equalsIgnoreCase("FATAL")) {
                fatalErrors.add(error);
            } else if (status.equalsIgnoreCase("WARN")) {
                warnings.add(error);
            }
        }
    }

}
