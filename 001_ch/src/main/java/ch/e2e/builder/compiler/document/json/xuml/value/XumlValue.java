/*
 * Abstract base of all typed values, each identified by its key attribute. The @XmlSeeAlso list
 * registers fifteen concrete subclasses with JAXB, covering simple values, objects, references and
 * arrays. This is what lets fields typed as XumlValue hold any of them.
 */
package ch.e2e.builder.compiler.document.json.xuml.value;

import ch.e2e.builder.compiler.document.json.xuml.XumlElement;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso({XumlValueStringArray.class, 
    XumlValueBoolean.class, 
    XumlValueObject.class,
    XumlValueObjectArray.class,
    XumlValueString.class,
    XumlValueInteger.class,
    XumlValueBooleanArray.class,
    XumlValueFloat.class,
    XumlValueFloatArray.class,
    XumlValueIntegerArray.class,
    XumlValueEnumeration.class,
    XumlValueEnumerationArray.class,
    XumlValueRef.class,
    XumlValueRefArray.class,
    XumlValueTranslated.class})
public abstract class XumlValue extends XumlElement {

    @XmlAttribute
    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
