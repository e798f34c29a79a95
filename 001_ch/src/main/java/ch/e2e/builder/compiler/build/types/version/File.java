/*
 * Leaf element that copies its name and version attributes from a source element and writes them
 * back under a File node; Repository keys files by the name attribute.
 */
package ch.e2e.builder.compiler.build.types.version;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class File extends SimpleElement {
	public static final String ELEMENT_NAME = "File";

	public static final List<String> attributeNames = new ArrayList<String>() {
		{
			add("name");
			add("version");
		}
	};

	public File(Element tabfileElement) {
		super(tabfileElement);
	}

	@Override
	public String getElementName() {
		return "File";
	}

	@Override
	public List<String> getAttributeNames() {
		return attributeNames;
	}

}
