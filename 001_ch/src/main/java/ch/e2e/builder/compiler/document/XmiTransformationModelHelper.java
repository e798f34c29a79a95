package ch.e2e.builder.compiler.document;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.error.ModelError;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.builder.compiler.uml.Module;
import ch.e2e.builder.compiler.uml.UmlElement;
import ch.e2e.dom.DomUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class XmiTransformationModelHelper {

	/**
	 * Replaces xmi:idrefs with reference href, based on the provided mapping
	 * of module->id
	 * 
	 * @param model
	 * @param modelIds
	 * @throws XPathExpressionException
	 */
	public static void replaceIdRefs(Element model, HashMap<Module, ArrayList<String>> modelIds) throws XPathExpressionException {
		List<Node> idNodes = DomUtilities.selectNodes(model, "*//@xmi:idref");
		for (Node node : idNodes) {
			String id = ((Attr) node).getValue();
			Element parent = ((Attr) node).getOwnerElement();
			if (parent != null) {
				// not a reference to an imported element
				if (! id.contains("#")) {
					for (Module module : modelIds.keySet()) {
						List<String> ids = modelIds.get(module);
						if (ids.contains(id)) {
							parent.removeAttribute(((Attr) node).getName());
							parent.setAttribute("href", module.getName() + '#' + id);
						}
					}
				} else {   // id is imported
					parent.removeAttribute(((Attr) node).getName());
					parent.setAttribute("href", id);
				}

			}
		}
	}

	/**
	 * Replaces xmi:idrefs with reference href, based on the provided mapping
	 * of module->id
	 * 
	 * @param model
	 * @param modelIds
	 * @throws XPathExpressionException
	 */
	public static void replaceIdRefs(Element model, HashMap<Module, ArrayList<String>> modelIds, List<DataModel> javaImportDatamodels) throws XPathExpressionException {
		List<Node> idNodes = DomUtilities.selectNodes(model, "*//@xmi:idref");
		for (Node node : idNodes) {
			String id = ((Attr) node).getValue();
			Element parent = ((Attr) node).getOwnerElement();
			if (parent != null) {
				// not a reference to an imported element
				if (! id.contains("#")) {
					for (Module module : modelIds.keySet()) {
						List<String> ids = modelIds.get(module);
						if (ids.contains(id)) {
							parent.removeAttribute(((Attr) node).getName());
							parent.setAttribute("href", module.getName() + '#' + id);
						}
					}
					for (DataModel dataModel : javaImportDatamodels) {
						if (dataModel.containsElement(id)) {
							parent.removeAttribute(((Attr) node).getName());
							parent.setAttribute("href", dataModel.getModule().getName() + '#' + id);
						}
					}
				} else {   // id is imported
					parent.removeAttribute(((Attr) node).getName());
					parent.setAttribute("href", id);
				}

			}
		}
	}

	/**
	 * helper method to get the xuml:id value of the nearest parent node containing an xuml:id
	 * @param initialNode
	 * @return the xuml:id value, or null if no parent has one
	 */
	public static String parentNodeXumlIdAttribute(Node initialNode) {
		Node parentNode = initialNode.getParentNode();
		while (parentNode != null) {
			Node xumlId = parentNode.getAttributes() == null ? null : parentNode.getAttributes().getNamedItemNS("http://elrorio-group.com/xuml", "id");
			if (xumlId != null) {
				return ((Attr) xumlId).getValue();
			}
			parentNode = parentNode.getParentNode();
		}
		return null;
	}

	public static Set<Module> replaceXumlIdRefs(Element model, String moduleName, HashMap<String, IDLSource> idlSources, AbstractErrorHandler errorHandler) throws XPathExpressionException {
		Set<Module> modules = new HashSet<Module>();

		Map<String, String> namespaces = new HashMap<String, String>();
		namespaces.put("xuml", "http://elrorio-group.com/xuml");

		List<Node> idNodes = DomUtilities.selectNodes(model, "*//@xuml:idref", namespaces);

		for (Node node : idNodes) {
			String id = ((Attr) node).getValue();
			Element parent = ((Attr) node).getOwnerElement();
			if (parent != null) {
				// removing the old xuml:idref
				// later replaced by an href to the target file or module local ref
				parent.removeAttribute(((Attr) node).getName());

				// link to the base models are translated
				if (id.startsWith("Bridge Base#")) {
					parent.setAttribute("href", id.replace("Bridge Base#", "E2E Bridge Base.xml#"));
					continue;
				} else if (id.startsWith("E2E Bridge Base.xml")) {
					parent.setAttribute("href", id);
					continue;
				}

				// not a reference to an imported element
				if (! id.contains("#")) {
					//----local link----
					parent.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", id);
					continue;
				}

				String localId = id.substring(id.indexOf("#") + 1);
				String file = id.substring(0, id.indexOf("#"));
				String targetModuleName = "";

				if (file.startsWith("libs/")) {
					String libraryName = file.substring("libs/".length(), file.length() - ".library.json".length());
					IDLSource idlSource = idlSources.get(libraryName);
					if (idlSource != null) {
						UmlElement umlElement = idlSource.getIDLImportSource().getElementMaps().allReferableElements.get(localId);
						if (umlElement != null) {
							Module module = umlElement.getModule();
							modules.add(module);
							targetModuleName = module.getName();
							localId = umlElement.getXmiID();
						} else {
							Map<String, String> parameters = new HashMap<String, String>();
							parameters.put("library.name", libraryName);
							parameters.put("type.id", id);
							errorHandler.error(new ModelError("ELIB0002", parameters, parentNodeXumlIdAttribute(parent)));
						}
					} else {
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("library.name", libraryName);
						errorHandler.error(new ModelError("ELIB0001", parameters, parentNodeXumlIdAttribute(parent)));
					}

				} else if (file.startsWith("dataModel/")) {
					targetModuleName = "dataModel.xml";
				}

				// if id to local element (no imported element or imported Element is in the same module)
				if (id.startsWith("#") || targetModuleName.equals("") || targetModuleName.equals(moduleName)) {
					parent.setAttributeNS("http://schema.omg.org/spec/XMI/2.1", "xmi:idref", localId);
				} else {
					//----remote link----
					parent.setAttribute("href", targetModuleName + '#' + localId);

				}
			}
		}
		return modules;
	}

}
