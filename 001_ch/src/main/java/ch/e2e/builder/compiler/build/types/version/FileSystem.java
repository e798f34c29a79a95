/*
 * Leaf element that copies only the version attribute from a source element and writes it back
 * under a FileSystem node, Repository's optional single file-system entry.
 */
package ch.e2e.builder.compiler.build.types.version;

import ch.e2e.builder.compiler.build.types.tabfile.SimpleElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

public class FileSystem extends SimpleElement {
	public static final String ELEMENT_NAME = "FileSystem";

	public static final List<String> attributeNames = new ArrayList<String>() {
		{
			add("version");
		}
	};

	public FileSystem(Element tabfileElement) {
		super(tabfileElement);
	}

	@Override
	public String getElementName() {
		return "FileSystem";
	}

	@Override
	public List<String> getAttributeNames() {
		return attributeNames;
	}

}
