package ch.e2e.builder.compiler.document.json.xuml;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Represents a package in the xuml model file.
 */
@XmlRootElement(name = "package", namespace = "http://elrorio-group.com/xuml")
public class XumlPackage extends XumlNamed implements XumlDocument {
}
