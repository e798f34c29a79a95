/*
 * Represents an instance specification of a deployment artifact. When the instance has no name of
 * its own, it shows the artifact's name, and it always takes its icon from the artifact. It is
 * exported as a nested deployment element that links this instance to its parent. Its classifier
 * reference is written as an idref, or as an href with a module extension when checkModule rejects
 * the artifact's module. It also collects the dependencies of the artifact and of its direct
 * children.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

import java.util.ArrayList;

import javax.swing.Icon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BridgeInstance extends DeploymentElement {

	private DeploymentElement classifierArtifact;
	private boolean selectable;
	

	public BridgeInstance(String name, Comment comment, Helpers helpers) {
		// Has a null stereotype and no artifact, so getIcon returns null until an artifact is set.
		super(name, comment, (BridgeStereotype) null, helpers);
	}

	public BridgeInstance(DeploymentElement classifierArtifact, Helpers helpers) {
		// Has an empty name and the "E2EDeploymentInstance" stereotype from the factory.
		super("", new Comment("", helpers), helpers.getStereotypeFactory()
				.getStereotype("E2EDeploymentInstance"), helpers);
		this.classifierArtifact = classifierArtifact;
	}

	public DeploymentElement getClassifierArtifact() {
		return classifierArtifact;
	}

	public void setClassifierArtifact(DeploymentElement classifierArtifact) {
		this.classifierArtifact = classifierArtifact;
	}

	@Override
	public String toDisplayText() {
		// An empty own name falls back to the artifact's name when an artifact is set.
		return super.getName().length() == 0 && classifierArtifact != null ? classifierArtifact
				.getName()
				: super.getName();
	}

	@Override
	public boolean isSelectable() {
		return selectable;
	}

	@Override
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	@Override
	public Icon getIcon() {
		return classifierArtifact != null ? classifierArtifact.getIcon() : null;
	}

	@Override
	public boolean isRequired() {
		return false;
	}

	@Override
	public boolean isLeaf() {
		return true;
	}

	/**
	 * Alle Dependencies des Artefakts inkl. der Kinder darunter
	 */
	public ArrayList<BridgeDependency> getDependencies() {
		// Requires a non-null artifact. It goes only one level down, and each child must be a
		// DeploymentElement for the cast.
		ArrayList<BridgeDependency> result = new ArrayList<BridgeDependency>(
				classifierArtifact.getBridgeDependencies().getDependencies());

		for (UmlElement child : classifierArtifact.getChildren()) {
			result.addAll(((DeploymentElement) child).getBridgeDependencies()
					.getDependencies());
		}
		return result;
	}

	@Override
	public Element toChildXMI(Document pDocument, XmiIDFactory xmlIDFactory) {
		Element deployment = pDocument.createElement("deployment");
		deployment.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:type", "uml:Deployment");
		deployment.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:id", getXmiID() + "Deployment");
		deployment.setAttribute("visibility", "public");

		Element supplier = pDocument.createElement("supplier");
		supplier.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:idref", getXmiID());
		deployment.appendChild(supplier);
		Element client = pDocument.createElement("client");
		client.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:idref", getParent().getXmiID());
		deployment.appendChild(client);

		Element artifact = pDocument.createElement("deployedArtifact");
		artifact.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
				"xmi:idref", getXmiID());
		deployment.appendChild(artifact);

		return deployment;
	}

	@Override
	protected void addClassifierDependency(Document pDocument,
			Element xmiElement, XmiIDFactory xmlIDFactory) {
		if (classifierArtifact != null) {
			Element classifierElement = pDocument.createElement("classifier");
			if (checkModule(classifierArtifact.getModule())) {
				classifierElement
						.setAttributeNS("http://schema.omg.org/spec/XMI/2.1",
								"xmi:idref", classifierArtifact.getXmiID());
			} else {
				Module module = classifierArtifact.getModule();
				// The href has the form module name, '#', artifact XMI id. Extender and extenderID
				// both hold the extender and its version separated by a space.
				classifierElement.setAttribute("href", module.getName() + '#'
						+ classifierArtifact.getXmiID());
				classifierElement.setAttributeNS(
						"http://schema.omg.org/spec/XMI/2.1", "xmi:type",
						"uml:" + classifierArtifact.getBaseclass());

				Element xmiExtension = pDocument
						.createElementNS("http://schema.omg.org/spec/XMI/2.1",
								"xmi:Extension");
				classifierElement.appendChild(xmiExtension);
				xmiExtension.setAttribute("extender", module.getExtender()
						+ ' ' + module.getExtenderVersion());
				xmiExtension.setAttribute("extenderID", module.getExtender()
						+ ' ' + module.getExtenderVersion());
				Element referenceExtension = pDocument
						.createElement("referenceExtension");
				referenceExtension.setAttribute("referentPath",
						classifierArtifact.getQualifiedName());
				referenceExtension.setAttribute("referentType",
						classifierArtifact.getBaseclass());
				xmiExtension.appendChild(referenceExtension);

			}
			xmiElement.appendChild(classifierElement);
		}
	}

	@Override
	public String getBaseclass() {
		// The baseclass is fixed regardless of any stereotype.
		return "InstanceSpecification";
	}

	@Override
	public String toString() {
		return toDisplayText();
	}

	@Override
	public UmlElement[] getAdditionalElements() {
		// The array always holds exactly one entry, which is null when no artifact is set.
		return new UmlElement[] { classifierArtifact };
	}
}
