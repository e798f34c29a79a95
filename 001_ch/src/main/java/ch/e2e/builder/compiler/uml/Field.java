package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.util.StringTools;

import java.io.File;

public class Field {
	private String defaultValue;
	private boolean required;
	private boolean mustChange;
	
	public Field(String defaultValue, boolean required, boolean mustChange) {
		this.mustChange = mustChange;
		this.defaultValue = defaultValue;
		this.required = required;
	}
	
	/**
	 * Get the default value for an input field
	 * @return String
	 */
	public String getDefault() {
		String result;
		String projectFile = System.getProperty("actual.xmi.project.file");
		if(projectFile == null) {
			result = defaultValue;
		} else {
			result = CompilerConstants.getFilenameWithoutDocumentExtension(new File(projectFile).getName());
			result = StringTools.replaceProperty(defaultValue, "filename", result);
		}
		
		return result;
	}

	/**
	 * Is the field required?
	 * @return boolean
	 */
	public boolean isRequired() {
		return this.required;
	}

	/**
	 * Does the field must be changed?
	 * @return boolean
	 */
	public boolean mustChange() {
		return this.mustChange;
	}
}
