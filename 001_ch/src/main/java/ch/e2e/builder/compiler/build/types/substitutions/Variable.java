/*
 * Holds one substitution variable's declaration (name, id, label, default value, type,
 * enumerators) and the templated files that depend on it, keyed by template name. The full
 * constructor marks the variable as defined, while the name-only constructor creates an undefined
 * placeholder. addFile and removeFile keep each file's variable counter in step with its
 * membership in the dependent-file map. appendForViewTo writes the variable into a DOM view as an
 * Override element carrying its label and name.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Variable {
	private String name;
	private String friendlyId;
	private String label;
	private String defaultValue;
	private String type;
	private ArrayList<String> enumerators;
	/**
	 * Keyed by the template name of each file; the LinkedHashMap keeps the order in which files
	 * were added.
	 */
	private Map<String, TemplatedFile> dependentFiles;
	private boolean isDefined;

	public Variable(String name, String friendlyId, String label, String defaultValue, String type,
					ArrayList<String> enumerators) {
		this.dependentFiles = new LinkedHashMap<>();
		setName(name);
		this.friendlyId = friendlyId;
		setLabel(label);
		setDefaultValue(defaultValue);
		setType(type);
		this.enumerators = enumerators;
		setDefined(true);
	}

	/**
	 * Only the name is set here, so type and defaultValue stay null rather than receiving the
	 * "string" and empty defaults their setters would apply.
	 */
	public Variable(String name) {
		this.dependentFiles = new LinkedHashMap<>();
		setName(name);
		setDefined(false);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFriendlyId() {
		return friendlyId;
	}

	public void setFriendlyId(String friendlyId) {
		this.friendlyId = friendlyId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		// A null type falls back to "string", so setType(null) makes getType() return "string".
		this.type = type != null ? type : "string";
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		// A null default is stored as an empty string, so getDefaultValue() on a fully constructed
		// variable does not return null.
		this.defaultValue = defaultValue != null ? defaultValue : "";
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * A second file with an already registered template name is rejected and leaves the first
	 * entry and its counter untouched, so each template increments a file's variable count at most
	 * once.
	 */
	public boolean addFile(TemplatedFile file) {
		if (dependentFiles.containsKey(file.getTemplate())) {
			return false;
		}
		dependentFiles.put(file.getTemplate(), file);
		file.increaseVariableCount();
		return true;
	}

	/**
	 * An unknown template name returns null and changes no counter.
	 */
	public TemplatedFile removeFile(String templateName) {
		TemplatedFile templatedFile = dependentFiles.remove(templateName);
		if (templatedFile != null) {
			templatedFile.decreaseVariableCount();
		}
		return templatedFile;
	}

	/**
	 * Returns the field itself, so changes made through it bypass the counter updates done by
	 * addFile and removeFile.
	 */
	public Map<String, TemplatedFile> getDependentFiles() {
		return dependentFiles;
	}

	/**
	 * Returns the name of the strategy used to merge the values of this
	 * variable.
	 *
	 * @return the name of the merge strategy
	 */
	public String getMergeStrategyName() {
		return "Default";
	}

	void appendForViewTo(Node parent) {
		Element element = parent.getOwnerDocument().createElement("Override");
		element.setAttribute("label", getLabel());
		element.setAttribute("variable", getName());
		parent.appendChild(element);
	}

	public boolean isDefined() {
		return isDefined;
	}

	public void setDefined(boolean defined) {
		isDefined = defined;
	}

	public ArrayList<String> getEnumerators() {
		return enumerators;
	}

	public void setEnumerators(ArrayList<String> enumerators) {
		this.enumerators = enumerators;
	}
}
