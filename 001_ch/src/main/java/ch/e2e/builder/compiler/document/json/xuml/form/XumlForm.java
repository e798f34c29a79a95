/*
 * Maps the xuml "form" root element to an object: a nullable library-exposed flag and a class id
 * read from attributes, plus the list of form elements it contains. Getters and setters pass
 * values and the list through unchanged.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "form", namespace = "http://elrorio-group.com/xuml")
public class XumlForm extends XumlNamed implements XumlDocument {
    
    @XmlAttribute
    private Boolean libraryExposed;
    
    /**
     * Bound to the XML attribute "class", because Java reserves class as a keyword and it cannot
     * name a field.
     */
    @XmlAttribute(name = "class")
    private String classId;
    
    private List<XumlFormElement> formElements;

    public Boolean getLibraryExposed() {
        return libraryExposed;
    }
    
    public void setLibraryExposed(Boolean libraryExposed) {
        this.libraryExposed = libraryExposed;
    }

    public String getClassId() {
        return classId;
    }
    
    public void setClassId(String classId) {
        this.classId = classId;
    }

    public List<XumlFormElement> getFormElements() {
        return formElements;
    }

    public void setFormElements(List<XumlFormElement> formElements) {
        this.formElements = formElements;
    }
}
