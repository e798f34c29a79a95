package ch.e2e.builder.compiler.build.types.addons.rest.service;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;
import ch.e2e.builder.compiler.build.types.addons.InputHeaderRoles;
import ch.e2e.builder.compiler.build.types.tabfile.Attribute;
import ch.e2e.builder.compiler.build.types.tabfile.RichElement;
import ch.e2e.builder.compiler.build.types.tabfile.TextElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Represents a &lt;Service&gt; element in the tabfile.
 */
public class Service extends RichElement {


	/**
	 * Name of the element.
	 */
	public static final String ELEMENT_NAME = Constants.SERVICE_ELEMENT;

	/**
	 * Collection of permissible attribute names for this element.
	 */
	public static final List<String> attributeNames = new ArrayList<String>() {
		{
			add(Constants.ENABLED_ATTRIBUTE);
			add(Constants.MAX_RQ_SIZE_ATTRIBUTE);
			add(Constants.MAX_RQ_HEADER_SIZE_ATTRIBUTE);
			add(Constants.NAME_ATTRIBUTE);
		}
	};

	/**
	 * Reference to the header roles element, treated as part of this service.
	 */
	private InputHeaderRoles headerRoles;


	@Override
	public String getElementName() {

		return ELEMENT_NAME;
	}


	/**
	 * @param tabfileElement Element to read this object's values from.
	 */
	public Service(Element tabfileElement) {

		super(tabfileElement);

		// Only the first header roles element is used
		Iterator<Element> roles = getElementIteratorByXPath(tabfileElement, "incomingHttpHeaderRoles");
		while (roles.hasNext() && this.headerRoles == null) {
			this.headerRoles = new InputHeaderRoles(roles.next());
		}
	}


	/**
	 * Takes a string in the form "${variableName}" and returns the "variableName" portion.
	 *
	 * @param var String such as "${variableName}".
	 * @return The variable name contained within the input string.
	 */
	protected String extractVarName(String var)	{

		return var.substring(2, var.length() - 1);
	}


	/**
	 * getter for the name attribute
	 */
	public String getName() {

		return getAttributeValue(Constants.NAME_ATTRIBUTE);
	}


	/**
	 * Returns the name of a variable corresponding to a parameter of this
	 * element. The names of the variables look like this:
	 *
	 * addOn_Services_Service_xxx_yyy
	 *
	 * where "xxx" is the name under the "<Service>" element, specifying
	 * the API to use, and "_yyy" is the given suffix for the specific parameter.
	 *
	 * @param suffix Suffix identifying the parameter.
	 * @return The name of the variable for the given parameter of this service.
	 */
	private String getVariableName(String suffix) {

		return Constants.VAR_NAME_PREFIX + getName() + suffix;
	}


	/**
	 * Creates a string in the form ${name}, i.e. a string that contains
	 * a variable. Mainly used in <code>prepareChildren</code>.
	 *
	 * @param suffix See getVariableName for information on this.
	 * @return The variable name as described above, enclosed within a variable
	 * 		   like this: ${name}.
	 */
	private String createVariable(String suffix) {

		return "${" + getVariableName(suffix) + "}";
	}


	/**
	 * Explicitly sets the child elements for this service, each backed by a
	 * variable of this service.
	 */
	@Override
	protected void prepareChildren() {

		appendChild(new TextElement("MaximumConnections",
				createVariable(Constants.MAX_CONNECTIONS_VAR_NAME_SUFFIX)));

		appendChild(new TextElement("ResolveHostnames",
				createVariable(Constants.RESOLVE_HOSTNAMES_VAR_NAME_SUFFIX)));

		appendChild(new TextElement("PortNumber",
				createVariable(Constants.PORT_NUMBER_VAR_NAME_SUFFIX)));

		JSONComposerOptions jsonComposerOptions = new JSONComposerOptions();

		jsonComposerOptions.addAttribute(new Attribute(Constants.COMPACT_ATTRIBUTE,
				createVariable(Constants.JSON_COMPOSER_OPTIONS_COMPACT_VAR_NAME_SUFFIX)));

		jsonComposerOptions.addAttribute(new Attribute(Constants.KEEP_NULLS_ATTRIBUTE,
				createVariable(Constants.JSON_COMPOSER_OPTIONS_KEEP_NULLS_VAR_NAME_SUFFIX)));

        jsonComposerOptions.addAttribute(new Attribute(Constants.WRITE_TYPE_DISCRIMINATOR_ATTRIBUTE,
				createVariable(Constants.JSON_COMPOSER_OPTIONS_WRITE_TYPE_DISCRIMINATOR_VAR_NAME_SUFFIX)));

        appendChild(jsonComposerOptions);

        appendChild(headerRoles);
	}


	/**
	 * Removes from the given template all variables associated with this
	 * service element, including the variables referenced by its attributes.
	 *
	 * @param substitutions The substitutions tabfile from which the variables are removed.
	 * @param templateName Name of the template the variables are removed from.
	 */
	public void nukeVariables(SubstitutionsTabfile substitutions, String templateName) {

		substitutions.removeVariableFromTemplate(
				getVariableName(Constants.MAX_CONNECTIONS_VAR_NAME_SUFFIX), templateName);

		substitutions.removeVariableFromTemplate(
				getVariableName(Constants.RESOLVE_HOSTNAMES_VAR_NAME_SUFFIX), templateName);

		substitutions.removeVariableFromTemplate(
				getVariableName(Constants.PORT_NUMBER_VAR_NAME_SUFFIX), templateName);

		substitutions.removeVariableFromTemplate(
				getVariableName(Constants.JSON_COMPOSER_OPTIONS_COMPACT_VAR_NAME_SUFFIX), templateName);

		substitutions.removeVariableFromTemplate(
				getVariableName(Constants.JSON_COMPOSER_OPTIONS_KEEP_NULLS_VAR_NAME_SUFFIX), templateName);

        substitutions.removeVariableFromTemplate(
				getVariableName(Constants.JSON_COMPOSER_OPTIONS_WRITE_TYPE_DISCRIMINATOR_VAR_NAME_SUFFIX),
				templateName);

		String enabledVarExpansion = getAttributeValue(Constants.ENABLED_ATTRIBUTE);
		if (enabledVarExpansion != null) {
			substitutions.removeVariableFromTemplate(extractVarName(enabledVarExpansion), templateName);
		}

		String maxRqSizeVarExpansion = getAttributeValue(Constants.MAX_RQ_SIZE_ATTRIBUTE);
		if (maxRqSizeVarExpansion != null) {
			substitutions.removeVariableFromTemplate(extractVarName(maxRqSizeVarExpansion), templateName);
		}

		String maxRqHeaderSizeVarExpansion = getAttributeValue(Constants.MAX_RQ_HEADER_SIZE_ATTRIBUTE);
		if (maxRqHeaderSizeVarExpansion != null) {
			substitutions.removeVariableFromTemplate(extractVarName(maxRqHeaderSizeVarExpansion), templateName);
		}
	}


	@Override
	public List<String> getAttributeNames() {

		return attributeNames;
	}


}
