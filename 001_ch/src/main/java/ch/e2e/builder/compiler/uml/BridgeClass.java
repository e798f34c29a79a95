/*
 * Models a UML class, or a stereotyped classifier, that writes itself to XMI and reports which
 * modules and cross-module elements it depends on. Both XMI paths, top-level through toXMI and
 * nested through toChildXMI, end in fillClassElement. That method writes the abstract flag, one
 * interfaceRealization per realized interface, the operations the stereotypes permit, and every
 * attribute. Realized interfaces and used classes live in insertion-ordered maps. When used as a
 * TypedElement the class is its own type and is never an array.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeClass extends ClassifierElement implements TypedElement {

	/**
	 * Leere Klasse für Elemente ohne Typ.
	 */
	public static BridgeClass getUntypedClass(Helpers helpers) {
		// The placeholder is recognized later only by its name "[no type]" in isUntyped. Its
		// stereotype is null, so getBaseclass falls back to "Class".
		return new BridgeClass("[no type]", new Comment("", helpers), null,
				helpers);
	}

	/**
	 * Interfaces, die von dieser Klasse implementiert
	 * werden
	 */
	private LinkedHashMap<String, BridgeClass> realizations = new LinkedHashMap<String, BridgeClass>();

	/**
	 * Maps a usage name to the class used under it, in insertion order for getUsedClasses and
	 * getUsages. Adding a usage name a second time replaces its class.
	 */
	private LinkedHashMap<String, BridgeClass> usedClasses = new LinkedHashMap<String, BridgeClass>();

	private boolean fromContext = false;

	/**
	 * Written as the XMI isAbstract attribute; stays false unless setAbstract is called.
	 */
	private boolean anAbstract;

	/**
	 * Konstruktor ohne Namen und Beschreibung.
	 */
	public BridgeClass(BridgeStereotype stereotype, Helpers helpers) {
		super(stereotype, helpers);
	}

	public BridgeClass(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers) {
		super(name, description, stereotype, helpers);
		// The qualified name starts equal to the simple name, and addRealization keys the
		// realizations map by it.
		setQualifiedName(name);
		setName(name);
	}

	public boolean isUntyped() {
		return "[no type]".equals(getName());
	}

	/**
	 * Returns the baseclass. The default for baseclass is Class. If there is a
	 * different baseclass at the stereotype this takes precedence over Class.
	 */
	@Override
	public String getBaseclass() {
		String baseclass;
		// The order of precedence is an explicit baseclass from the superclass, then the
		// stereotype's default baseclass, then "Class". For example, with no explicit baseclass
		// and a stereotype whose default is "Interface", the result is "Interface".
		if (super.getBaseclass() == null)
			if ((getStereotype() != null)
					&& (getStereotype().getDefaultBaseclass() != null))
				baseclass = getStereotype().getDefaultBaseclass();
			else
				baseclass = "Class";
		else
			baseclass = super.getBaseclass();
		return baseclass;
	}

	@Override
	public Element toXMI(Document pDocument, XmiIDFactory xmlIDFactory) {
		Element clazz = super.toXMI(pDocument, xmlIDFactory);
		// The superclass builds the element, and then the class content is appended to it.
		fillClassElement(clazz, pDocument, xmlIDFactory);
		return clazz;
	}

	private void fillClassElement(Element clazz, Document pDocument,
			XmiIDFactory xmlIDFactory) {
		clazz.setAttribute("isAbstract", String.valueOf(anAbstract));
		addRealizations(clazz, pDocument, xmlIDFactory);
		for (BridgeOperation operation : getOperations()) {
			// Operations are written only when a stereotype permits their name; attributes below
			// are written unconditionally.
			if (containsOperationDefinition(operation.getName()))
				clazz.appendChild(operation.toXMI(pDocument, xmlIDFactory));
		}
		for (BridgeAttribute attribute : getAttributes()) {
			clazz.appendChild(attribute.toXMI(pDocument, xmlIDFactory));
		}
	}

	@Override
	public Element toChildXMI(Document pDocument, XmiIDFactory xmlIDFactory) {
		Element clazz = createXMIElement("nestedClassifier", pDocument,
				xmlIDFactory);
		// The nested form builds its own nestedClassifier element and appends the inherited child
		// elements first, so realizations, operations and attributes come after them.
		appendChildXMIElements(pDocument, clazz, xmlIDFactory);
		fillClassElement(clazz, pDocument, xmlIDFactory);
		return clazz;
	}

	@Override
	protected UmlElement createReferenceObject(
			HashMap<String, UmlElement> referenceObjects, UmlElement parent) {
		// The copy receives the operations and attributes maps through the setters. Its
		// realizations, used classes and abstract flag are not carried over, so it starts with
		// none and with isAbstract false.
		BridgeClass result = new BridgeClass(getName(), getDescription(),
				getStereotype(), getHelpers());
		result.setOperationsMap(getOperationsMap());
		result.setAttributesMap(getAttributesMap());
		return result;
	}

	@Override
	public BridgeClass getTypeClass() {
		return this;
	}

	/**
	 * Does nothing, because getTypeClass always returns this class itself.
	 */
	@Override
	public void setTypeClass(BridgeClass type) {
	}

	@Override
	public BridgeClass getArrayElementType() throws ArrayAccessException {
		throw new ArrayAccessException();
	}

	@Override
	public boolean isArray() {
		return false;
	}

	@Override
	public String getSignature() {
		// For a class named Order the signature is " : Order".
		return " : " + getName();
	}

	public void addRealization(BridgeClass realization) {
		// Keyed by qualified name, so a second interface with the same qualified name replaces the
		// first while keeping its original position.
		realizations.put(realization.getQualifiedName(), realization);
	}

	public Collection<BridgeClass> getRealizations() {
		return realizations.values();
	}

	public void addUsedClass(String usageName, BridgeClass used) {
		usedClasses.put(usageName, used);
	}

	public Collection<BridgeClass> getUsedClasses() {
		return usedClasses.values();
	}

	public BridgeClass getUsedClass(String usageName) {
		return (usedClasses.get(usageName));
	}

	public Collection<String> getUsages() {
		return usedClasses.keySet();
	}

	/**
	 * Ermittelt alle Module, die von dieser Klasse verwendet werden (inklusive
	 * des Moduls der Klasse selbst).
	 */
	@Override
	public List<Module> getAllUsedModules() {
		// The class's own module comes first. After it come the modules of operations, attribute
		// types, general types and realized interfaces, each added once in first-seen order.
		// Elements with a null module are skipped.
		List<Module> result = new ArrayList<Module>();
		if (getModule() != null) {
			result.add(getModule());
		}
		int length;
		for (BridgeOperation operation : getOperations()) {
			List<Module> allModules = operation.getAllUsedModules();
			length = allModules.size();
			for (int j = 0;  j < length; j++) {
				if (result.contains(allModules.get(j)) == false) {
					result.add(allModules.get(j));
				}
			}
		}
		for (BridgeAttribute child : getAttributes()) {

			UmlElement type = child.getTypeClass();
			if (type != null && type.getModule() != null)
				if (result.contains(type.getModule()) == false)
					result.add(type.getModule());
		}
		for (Generalization generalization : getGenerals()) {
			if (generalization.getTypeClass().getModule() != null) {
				if (result.contains(generalization.getTypeClass().getModule()) 
						== false) {
					result.add(generalization.getTypeClass().getModule());
				}
			}
		}
		for (BridgeClass clazz : realizations.values()) {
			if (clazz.getModule() != null)
				if (result.contains(clazz.getModule()) == false)
					result.add(clazz.getModule());
		}
		return result;
	}

	/**
	 * Ermittelt alle UMLElements, die von dieser Klasse verwendet werden und
	 * einem Modul angehören.
	 */
	@Override
	public List<UmlElement> getAllChildrenUsingOtherModule() {
		// Follows the same walk as getAllUsedModules but collects the elements themselves rather
		// than their modules, and leaves out the class itself. An element is collected whenever
		// its module is non-null, with duplicates removed.
		List<UmlElement> result = new ArrayList<UmlElement>();
		int length;
		for (BridgeOperation operation : getOperations()) {
			List<UmlElement> allModules = operation
					.getAllChildrenUsingOtherModule();
			length = allModules.size();
			for (int j = 0;  j < length; j++) {
				if (result.contains(allModules.get(j)) == false)
					result.add(allModules.get(j));
			}
		}
		for (BridgeAttribute child : getAttributes()) {

			UmlElement type = child.getTypeClass();
			if (type != null && type.getModule() != null)
				if (result.contains(type) == false)
					result.add(type);
		}
		for (Generalization generalization : getGenerals()) {
			if (generalization.getTypeClass().getModule() != null) {
				if (result.contains(generalization.getTypeClass()) == false) {
					result.add(generalization.getTypeClass());
				}
			}
		}
		for (BridgeClass clazz : realizations.values()) {
			if (clazz.getModule() != null)
				if (result.contains(clazz) == false)
					result.add(clazz);
		}
		return result;
	}

	protected boolean containsOperationDefinition(String name) {
		boolean operationAllowed = false;
		// With no stereotypes every operation is allowed. Otherwise an operation is allowed if any
		// stereotype's customization accepts its name, and the loop stops at the first one that
		// does.
		if ((getStereotypes() == null) || (getStereotypes().size() == 0)) {
			operationAllowed = true;
		} else {
			BridgeStereotype stereotype;
			for (int i = 0, length = getStereotypes().size(); 
					i < length & !operationAllowed; i++) {
				stereotype = getStereotypes().get(i);
				operationAllowed = stereotype.getCustomization()
						.isOperationAllowed(name);
			}
		}
		return operationAllowed;
	}

	private void addRealizations(Element clazz, Document pDocument,
			XmiIDFactory xmlIDFactory) {
		// Each realization gets an id from the factory, keyed by the interface's toString and
		// "Interface". Its client always references this class's XMI id.
		for (BridgeClass bridgeClass : realizations.values()) {
			Element realization = pDocument
					.createElement("interfaceRealization");
			realization
					.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
							"xmi:type", "uml:InterfaceRealization");

			realization.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
					"xmi:id", xmlIDFactory.getXmiID(bridgeClass.toString(),
							"Interface"));

			Element client = pDocument.createElement("client");
			client.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
					"xmi:idref", getXmiID());
			realization.appendChild(client);
			// If checkModule accepts the interface's module, the contract attribute and the
			// supplier idref use its XMI id directly. Otherwise both supplier and contract become
			// child links built by createModuleLink.
			if (checkModule(bridgeClass.getModule())) {
				realization.setAttribute("contract", bridgeClass.getXmiID());
				Element supplier = pDocument.createElement("supplier");
				supplier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
						"xmi:idref", bridgeClass.getXmiID());
				realization.appendChild(supplier);

			} else {
				Element supplier = createModuleLink(bridgeClass, "supplier",
						pDocument, xmlIDFactory);
				realization.appendChild(supplier);
				Element contract = createModuleLink(bridgeClass, "contract",
						pDocument, xmlIDFactory);
				realization.appendChild(contract);
			}

			clazz.appendChild(realization);
		}

	}

	public void setAbstract(boolean anAbstract) {
		this.anAbstract = anAbstract;
	}
}
