package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

/**
 * The compiler settings of a project (<code>compiler.config.json</code>); passed through to the stylesheets as is.
 */
@XmlRootElement(name = "compilerConfig", namespace = "http://elrorio-group.com/xuml")
public class XumlCompilerConfig implements XumlDocument {

    @XmlAnyAttribute
    private Map<QName, String> settings;

    @XmlAnyElement
    private List<Object> content;
}
