/*
 * Empty base class that the extension element mappings extend; it holds no data itself.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension;

public class BpmnExtension {

    public BpmnExtension() {
    }
}
