/*
 * Turns a set of XSLT scripts and script archives into UML model elements for import. The
 * constructor builds an XSLTImportDataModel and populates it at once. Each loose script becomes a
 * classifier in the Resources package plus an artifact in the Templates package. Each archive
 * becomes a component with an archive artifact whose child artifacts point at per-script
 * classifiers. getSourceDocument later registers the model's packages as shared and produces the
 * data model's document.
 */
package ch.e2e.builder.compiler.document.importer.xslt;

import ch.e2e.builder.compiler.document.importer.ImportModel;
import ch.e2e.builder.compiler.document.importer.ImportSource;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.ClassifierElement;
import ch.e2e.builder.compiler.uml.Comment;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.builder.compiler.uml.ModelPackage;
import ch.e2e.builder.compiler.uml.UserArtifactTemplate;
import ch.e2e.builder.compiler.uml.UserComponentTemplate;

import java.io.File;

import org.w3c.dom.Document;

public class XSLTImportSource extends ImportSource {

	private static final String RESOURCES_PACKAGE = "Component View/Resources";
	
	private XSLTImportDataModel dataModel;
	private XSLTScriptObject[] scriptObjects;
	private Helpers helpers;

	/**
	 * Helpers and the data model must be set before addXSLTScriptObjects runs, since it creates
	 * packages and elements through both.
	 */
	public XSLTImportSource(XSLTScriptObject[] scriptObjects, String name, File importsFolder, Helpers helpers) {
		this.scriptObjects = scriptObjects;
		this.helpers = helpers;
		dataModel = new XSLTImportDataModel(name, importsFolder, helpers);
		
		addXSLTScriptObjects(scriptObjects);
	}

	public XSLTScriptObject[] getScriptObjects() {
		return scriptObjects;
	}
	
	public Document getSourceDocument() {
		// On every call, each package of the model is registered as shared by its origin before
		// the document is created.
		for(ModelPackage modelPackage : dataModel.getModel().getPackages())
			dataModel.addSharedPackage(modelPackage.getOrigin());
		return dataModel.createDocument();
	}

	public String getDevelopmentFilename() {
		return null;
	}

	public ImportModel getImportModel() {
		return null;
	}

	public String getName() {
		return null;
	}

	private void addXSLTScriptObjects(XSLTScriptObject[] scriptObjects) {
		// The Templates path is created under the import root with the Repository stereotype.
		BridgePackage templates = helpers.getPackagesFactory().createPackages("Component View/Templates", dataModel.getImportRoot(), helpers.getStereotypeFactory().getStereotype("Repository"));
		
		for(XSLTScriptObject scriptObject : scriptObjects) {
			// Only XSLTScriptArchive is tested for. Any other object is cast to XSLTScript, so a
			// plain XSLTScriptObject here would raise ClassCastException.
			if(scriptObject instanceof XSLTScriptArchive)
				addXSLTArchive((XSLTScriptArchive)scriptObject, templates);
			else {
				ClassifierElement classifierElement = createXSLTScript((XSLTScript)scriptObject);
				
				// The artifact uses the full name while its classifier uses the short name, so
				// a.xsl gives artifact a.xsl and classifier a.
				UserArtifactTemplate artifact = new UserArtifactTemplate(scriptObject.getName(), new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("XSLTScriptFile"), helpers);
				artifact.setClassifier(classifierElement);
				artifact.setOwningPackage(templates);
				dataModel.addElement(artifact);
			}
		}
	}

	/**
	 * The component takes the archive's short name and the artifact its full name, so lib.zip
	 * gives component lib and artifact lib.zip.
	 */
	private void addXSLTArchive(XSLTScriptArchive scriptArchive, BridgePackage targetPackage) {
		// Create Component Archive
		final UserComponentTemplate archive = new UserComponentTemplate(scriptArchive.getShortName(), new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("XSLTArchive"), helpers);
		archive.setOwningPackage(targetPackage);
		
		// Create Component Archive Artifact
		UserArtifactTemplate artifact = new UserArtifactTemplate(scriptArchive.getName(), new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("XSLTArchiveFile"), helpers);
		artifact.setClassifier(archive);
		artifact.setOwningPackage(targetPackage);
		
		// Set deploy tagged value
		artifact.setPropertyValueQuietly("deploy", scriptArchive.isDeploy());
		
		// Add scripts to archive
		for(XSLTScript xsltScript : scriptArchive.getScripts()) {
			// Only scripts added through addScript are turned into elements, not every entry
			// listed by getAllScripts. Each gets its own classifier in Resources, attached as a
			// child of the component.
			ClassifierElement xsltScriptClassifier = createXSLTScript(xsltScript);
			
			// Add interface
			archive.addChild(xsltScriptClassifier);
			
			UserArtifactTemplate scriptArtifact = new UserArtifactTemplate(xsltScript.getName(), new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("XSLTScriptFile"), helpers);
			// Script artifacts become children of the archive artifact and get no owning package
			// of their own here.
			artifact.addChild(scriptArtifact);
			
			scriptArtifact.setClassifier(xsltScriptClassifier);

			dataModel.addElement(scriptArtifact);
		}

		// Add New User Components
		dataModel.addElement(archive);
		// The component and archive artifact are added to the data model only after all of their
		// script classifiers and artifacts.
		dataModel.addElement(artifact);
	}

	private ClassifierElement createXSLTScript(XSLTScript xsltScript) {
		// Resolves the Resources package path under the import root on each call.
		final BridgePackage interfacePackage = helpers.getPackagesFactory().createPackages(RESOURCES_PACKAGE, dataModel.getImportRoot(), helpers.getStereotypeFactory().getStereotype("Repository"));
		final ClassifierElement element = new ClassifierElement(xsltScript.getShortName(), new Comment("", helpers), helpers.getStereotypeFactory().getStereotype("XSLTScript"), helpers);
		element.setOwningPackage(interfacePackage);
		dataModel.addElement(element);
		return element;
	}

	public String toString() {
		String result = "";
		
		// A single object shows as its file name. Otherwise the names are joined as [a.xsl,
		// b.zip], and an empty array gives [].
		if(scriptObjects.length == 1)
			result = scriptObjects[0].getScriptFile().getName();
		else {
			StringBuilder resultBuilder = new StringBuilder();
			resultBuilder.append("[");
			
			for(XSLTScriptObject scriptObject : scriptObjects) {
				// A length of 1 means only the bracket has been written, so the first name goes in
				// without a separator.
				if(resultBuilder.length() == 1)
					resultBuilder.append(scriptObject.getScriptFile().getName());
				else
					resultBuilder.append(", ").append(scriptObject.getScriptFile().getName());
			}
			
			resultBuilder.append("]");
			
			result = resultBuilder.toString();
		}
		
		return result;
	}
	
}
