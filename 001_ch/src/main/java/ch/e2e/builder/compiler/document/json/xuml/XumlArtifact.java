package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * <p>
 * Class XumlArtifact.
 * </p>
 */
@XmlRootElement(name = "artifact", namespace = XumlDocument.XUML_NAMESPACE)
public class XumlArtifact extends XumlNamed implements XumlDocument {

}
