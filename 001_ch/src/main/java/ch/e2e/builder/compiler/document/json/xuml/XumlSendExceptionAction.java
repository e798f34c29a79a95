package ch.e2e.builder.compiler.document.json.xuml;

/**
 * Represents a send exception action instance in the xuml model file.
 */
public class XumlSendExceptionAction extends XumlSendSignalAction {
}
