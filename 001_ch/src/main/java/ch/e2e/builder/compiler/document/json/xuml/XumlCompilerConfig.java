package ch.e2e.builder.compiler.document.json.xuml;

import java.util.List;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The compiler settings of a project (<code>compiler.config.json</code>); passed through to the stylesheets as
 * elements named after the settings.
 */
@XmlRootElement(name = "compilerConfig", namespace = "http://elrorio-group.com/xuml")
public class XumlCompilerConfig implements XumlDocument {

    @XmlAnyElement
    private List<Object> settings;
}
