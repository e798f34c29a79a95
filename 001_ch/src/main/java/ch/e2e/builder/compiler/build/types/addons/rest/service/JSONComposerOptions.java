package ch.e2e.builder.compiler.build.types.addons.rest.service;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a &lt;JSONComposerOptions&gt; element in the tabfile.
 */
public class JSONComposerOptions extends SimpleElement {


	/**
	 * Name of the element.
	 */
	public static final String ELEMENT_NAME = Constants.JSON_COMPOSER_OPTIONS_ELEMENT;

	/**
	 * Collection of permissible attribute names for this element.
	 */
	public static final List<String> attributeNames = new ArrayList<String>() {
		{
			add(Constants.COMPACT_ATTRIBUTE);
			add(Constants.KEEP_NULLS_ATTRIBUTE);
			add(Constants.WRITE_TYPE_DISCRIMINATOR_ATTRIBUTE);
		}
	};


	@Override
	public String getElementName() {

		return ELEMENT_NAME;
	}


	@Override
	public List<String> getAttributeNames() {

		return attributeNames;
	}


}
