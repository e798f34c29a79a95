/*
 * Maps the xuml "application" root element: a generateApplication attribute described for the API
 * model, and a list of CSS resources. The attribute starts as "IfForms", so a document that omits
 * it keeps that value after unmarshalling. Calling the setter or supplying the attribute replaces
 * it with whatever string is given.
 */
package ch.e2e.builder.compiler.document.json.xuml.project;

import ch.e2e.builder.compiler.document.json.xuml.XumlDocument;
import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;
import ch.e2e.builder.compiler.document.json.xuml.resource.XumlResource;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "application", namespace = "http://elrorio-group.com/xuml")
public class XumlApplication extends XumlNamed implements XumlDocument {
	
	@ApiModelProperty("Should angular app be generated.\n\n"
	        + "            Never: Never generate the app.\n"
	        + "            IfForms: Default. Only generate if there are forms.\n"
	        + "            Always: Always generate the app.")
	@XmlAttribute
	private String generateApplication = "IfForms";
	
	/**
	 * Each entry is one of the resource subtypes registered on XumlResource.
	 */
	private List<XumlResource> css;

	public String getGenerateApplication() {
		return generateApplication;
	}

	public void setGenerateApplication(String generateAngularApp) {
		this.generateApplication = generateAngularApp;
	}

	public List<XumlResource> getCss() {
		return css;
	}

	public void setCss(List<XumlResource> css) {
		this.css = css;
	}
}
