/*
 * Generic single-value holder whose subclasses fix T, and JAXB binds the value as an XML attribute
 * rather than a child element.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

import javax.xml.bind.annotation.XmlAttribute;

public abstract class XumlValueSimple<T> extends XumlValue {
	
    @XmlAttribute
	private T value;

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

}
