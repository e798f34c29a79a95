/*
 * Repository archive resource whose library output, templates and extracted sources go under the
 * XSLT folders.
 */
package ch.e2e.builder.compiler.descriptor;

import org.w3c.dom.Element;

public class XSLTRepositoryArchiveResource extends RepositoryArchiveResource {

    public XSLTRepositoryArchiveResource(Element xmlElement, DescriptorElement parent) {
        super(xmlElement, parent);

        setTargetFolder("xslt/lib");
        setTemplatesFolder("resources/templates/xslt/lib");
        setExtractFolder("xslt/src");
    }
}
