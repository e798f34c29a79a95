/*
 * Models a UML dependency from a client element to a supplier element in a deployment model. It is
 * written to XMI with supplier and client references, and each reference goes through
 * createModuleLink when checkModule rejects that element's module. An "alias" property, when
 * present, supplies the display text and icon. Without it the text is the inherited string or a
 * stereotype label. Equality looks only at client and supplier, and the owning package can be
 * taken from one of them.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeDependency extends DeploymentElement
{

	private UmlElement client;
	private UmlElement supplier;
	private boolean useClientPackage = false;

	public BridgeDependency(String name, Comment description,
			BridgeStereotype stereotype, Helpers helpers) {
		super(name, description, stereotype, helpers);

	}

	public BridgeDependency(BridgeStereotype stereotype, Helpers helpers) {
		super("", new Comment("", helpers), stereotype, helpers);
		// With no stereotype, the baseclass is set explicitly to "Dependency".
		if (stereotype == null)
			setBaseclass("Dependency");
	}

	public UmlElement getClient() {
		return client;
	}

	@Override
	public void createReference() throws Exception{
		getHelpers().getElementHelper().createDependency(this);
	}
	
	public void setClient(UmlElement client) {
		this.client = client;
	}

	public UmlElement getSupplier() {
		return supplier;
	}

	public void setSupplier(UmlElement supplier) {
		this.supplier = supplier;
	}

	@Override
	public String toDisplayText() {
		String result;
		try {
			// The alias property takes precedence; NoSuchPropertyException selects the fallback
			// text.
			result = getProperty("alias").getValue().toString();
		} catch (NoSuchPropertyException e) {
			result = super.toString();
			if (result.trim().length() == 0) {
				String stereotype = getStereotype() == null ? "UNTYPED"
						: getStereotype().getName();
				// Uses HTML-escaped angle brackets. For example, stereotype "Uses" and supplier
				// "Db" give "&lt;&lt;Uses&gt;&gt;Db", while toString builds the same text with
				// plain brackets.
				result = supplier == null ? "&lt;&lt;"
						+ stereotype + "&gt;&gt;"
						: "&lt;&lt;" + stereotype + "&gt;&gt;"
								+ supplier.getName();
			}
		}
		return result;
	}

	@Override
	public Icon getIcon() {
		Icon result;
		try {
			// The alias value must be a DeploymentElement for the cast to succeed.
			DeploymentElement alias = (DeploymentElement) getProperty("alias")
					.getValue();
			result = alias.getIcon();
		} catch (NoSuchPropertyException e) {
			result = super.getIcon();
		}
		return result;
	}

	@Override
	public String toString() {

		String result;
		try {
			result = getProperty("alias").getValue().toString();
		} catch (NoSuchPropertyException e) {
			result = super.toString();
			if (result.trim().length() == 0) {
				String stereotype = getStereotype() == null ? "UNTYPED"
						: getStereotype().getName();
				result = supplier == null ? "<<" + stereotype + ">>"
						: "<<" + stereotype + ">>" + supplier.getName();
			}
		}
		return result;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

	@Override
	public Element toXMI(Document pDocument, XmiIDFactory xmlIDFactory) {
		Element result = super.toXMI(pDocument, xmlIDFactory);
		Element supplier;
		// Both supplier and client must be set before export, because their modules are read here
		// without a null check.
		if (checkModule(this.supplier.getModule())) {
			supplier = pDocument.createElement("supplier");
			supplier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
					"xmi:idref", this.supplier.getXmiID());
		} else {
			supplier = createModuleLink(this.supplier, "supplier", pDocument,
					xmlIDFactory);
		}
		result.appendChild(supplier);
		Element client;
		if (checkModule(this.client.getModule())) {
			client = pDocument.createElement("client");
			client.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
					"xmi:idref", this.client.getXmiID());
		} else {
			client = createModuleLink(this.client, "client", pDocument,
					xmlIDFactory);
		}
		result.appendChild(client);
		return result;
	}

	/**
	 * Left empty, so a dependency adds no classifier reference to its XMI element.
	 */
	@Override
	protected void addClassifierDependency(Document pDocument,
			Element xmiElement, XmiIDFactory xmlIDFactory) {

	}

	public boolean isSupplierOnNodeTypeAllowed(BridgeStereotype nodeType) {
		// Requires a stereotype whose customization is a DependencyCustomization, because of the
		// cast.
		return ((DependencyCustomization) getStereotype().getCustomization())
				.getSupplierNodeTypes().contains(nodeType);
	}

	public boolean hasAlias(DeploymentElement alias) {
		boolean result;
		try {
			result = getProperty("alias").getValue().equals(alias);
		} catch (NoSuchPropertyException e) {
			result = false;
		}
		return result;
	}

	@Override
	public boolean multipleInstancesAllowed() {
		// The property must be a Boolean when present. A missing property means multiple instances
		// are not allowed.
		return getStereotype().getCustomizationProperty("multipleInstancesAllowed") != null
				&& ((Boolean) getStereotype().getCustomizationProperty(
						"multipleInstancesAllowed")).booleanValue();
	}

	@Override
	public BridgePackage getOwningPackage() {
		BridgePackage result = super.getOwningPackage();
		// The fallback applies only when the superclass gives no package and there is no
		// stereotype. useClientPackage picks the client's package, and otherwise the supplier's is
		// used.
		if (result == null && getStereotype() == null)
			if (useClientPackage) {
				result = (client == null ? null : client.getOwningPackage());
			} else {
				result = (supplier == null ? null : supplier.getOwningPackage());
			}
		return result;
	}

	public void setUseClientPackage(boolean useClientPackage) {
		this.useClientPackage = useClientPackage;
	}

	/**
	 * Zwei Dependencies sind gleich, wenn Client und Supplier gleich sind.
	 */
	@Override
	public boolean equals(Object obj) {
		// Name, stereotype and description are ignored. Two dependencies with the same client and
		// both suppliers null are equal.
		boolean result = false;
		if ((obj != null) && (obj instanceof BridgeDependency)) {
			UmlElement objClient = ((BridgeDependency) obj).client;
			UmlElement objSupplier = ((BridgeDependency) obj).supplier;
			result = (((objClient == null) && (client == null)) || (((objClient != null) && (objClient
					.equals(client)))))
					&& (((objSupplier == null) && (supplier == null)) || (((objSupplier != null) && (objSupplier
							.equals(supplier)))));
		}
		return result;
	}
}
