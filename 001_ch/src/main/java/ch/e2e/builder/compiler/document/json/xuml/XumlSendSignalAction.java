package ch.e2e.builder.compiler.document.json.xuml;

/**
 * Represents a send signal action instance in the xuml model file.
 */
public abstract class XumlSendSignalAction extends XumlCallAction {
}
