package ch.e2e.builder.trace.testcase;

import ch.e2e.dom.DomUtilities;

import java.io.File;

import org.w3c.dom.Element;

/**
 * Vorlage einer SOAP-Operation (Ordner vom Typ 5):
 * <pre>
 * &lt;Testcase location=".." service=".." operation=".." namespace=".." soapAction=".." style="rpc|document"&gt;
 *   Vorgabe der Anfrage (rpc: &lt;Request name namespace prefix&gt;&lt;Parameter&gt;..; document: das Envelope)
 * &lt;/Testcase&gt;
 * </pre>
 */
public class SynchronousTestcaseTemplate extends TestcaseTemplate {
    private String namespace;
    private String soapAction;
    private boolean rpc;
    private Element request;

    public SynchronousTestcaseTemplate(File templateFile) {
        super(templateFile);
    }

    public SynchronousTestcaseTemplate(Element template) {
        super(template);
    }

    @Override
    protected void initialize(Element template) {
        location = getAttribute(template, "location");
        service = getAttribute(template, "service");
        operation = getAttribute(template, "operation");
        namespace = getAttribute(template, "namespace");
        soapAction = getAttribute(template, "soapAction");
        rpc = "rpc".equals(getAttribute(template, "style"));
        fullQualifiedName = namespace + '.' + operation;
        request = DomUtilities.getFirstElement(template.getChildNodes());
    }

    @Override
    public int getTestcaseFolderType() {
        return 5;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getSoapAction() {
        return soapAction;
    }

    public boolean isRPCEncoding() {
        return rpc;
    }

    /**
     * @return die Vorgabe der Anfrage eines neuen Testfalls oder null
     */
    public Element getRequest() {
        return request;
    }
}
