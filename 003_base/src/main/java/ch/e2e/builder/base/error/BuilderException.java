package ch.e2e.builder.base.error;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** This error is created from an {@link Exception}. The error code is the message of the <code>Exception</code>,
 * or its class name if it has no message.
 *
 */
public class BuilderException extends AbstractBuilderError {

    @XmlElementWrapper
    @XmlElement(name = "line")
    private String[] stacktrace;

    @XmlElement
    private String message;

    @SuppressWarnings("unused")
    private BuilderException() {
        super(null, Collections.emptyMap());
    }

    /** Create a new <code>BuilderException</code> based on an existing error log
     *
     * @param error             The error log element describing the exception
     */
    public BuilderException(Element error) {
        super(error);
        NodeList messageList = error.getElementsByTagName("Message");
        if ((messageList != null) && (messageList.getLength() == 1)) {
            this.message = ErrorHelper.getText((Element) messageList.item(0));
        }
        NodeList stacks = error.getElementsByTagName("Stacktrace");
        if ((stacks != null) && (stacks.getLength() > 0)) {
            Element stack = (Element) stacks.item(0);
            NodeList lines = stack.getElementsByTagName("Line");
            if (lines != null) {
                int len = lines.getLength();
                stacktrace = new String[len];
                for (int i = 0; i < len; i++) {
                    stacktrace[i] = ErrorHelper.getText((Element) lines.item(i));
                }
            }
        }
    }

    /** Create a new <code>BuilderException</code> based on an existing <code>Exception</code>
     *
     * @param throwable         The thrown exception
     */
    public BuilderException(Throwable throwable) {
        this(throwable.getMessage() == null ? throwable.getClass().getName() : throwable.getMessage(), throwable);
    }

    /** Create a new <code>BuilderException</code> with the specified code and based on an existing
     * <code>Exception</code>
     *
     * @param code              The code identifying the type of error
     * @param throwable         The thrown exception
     */
    public BuilderException(String code, Throwable throwable) {
        super(code, new HashMap<>());
        StringWriter sw = new StringWriter();
        throwable.printStackTrace(new PrintWriter(sw));
        StringTokenizer tokenizer = new StringTokenizer(sw.toString(), "\n\r\t");
        ArrayList<String> stackTraceLines = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            if (tokenizer.hasMoreTokens()) {
                stackTraceLines.add(tokenizer.nextToken());
            }
            else {
                i = 10;
            }
        }
        stacktrace = new String[stackTraceLines.size()];
        stackTraceLines.toArray(stacktrace);
        message = throwable.getClass().getName() + ": " + throwable.getMessage();
    }

    @Override
    public Element toNode(Document doc) {
        Element error = super.toNode(doc);

        Element msg = doc.createElement("Message");
        msg.appendChild(doc.createTextNode(message));
        error.appendChild(msg);

        Element stack = doc.createElement("Stacktrace");
        for (String aStacktrace : stacktrace) {
            Element line = doc.createElement("Line");
            line.appendChild(doc.createTextNode(aStacktrace));
            stack.appendChild(line);
        }
        error.appendChild(stack);
        return error;
    }

    /** Get the stacktrace of the <code>Exception</code>
     *
     * @return              A <code>String</code> array containing the stacktrace
     */
    public String[] getStacktrace() {
        return this.stacktrace;
    }

    /** Get the message of the <code>Exception</code>
     *
     * @return              The message to be presented
     */
    public String getMessage() {
        return message;
    }

    @Override
    public int getType() {
        return 9000;
    }
}
