/*
 * Builds asynchronous trace files for each compilable object. The UML document's trace information
 * is taken as a base, and the element children of each library repository's zipped
 * asynchronous.trace are appended to it. If the result's root has any children, a copy is made for
 * each deployment. Each copy gets the configuration's host and control port, has its XPath
 * expressions replaced, is read for state classes and is written as
 * "<deployment>.asynchronous.trace". Errors collected by the error handler fail the task only
 * after every object is processed.
 */
package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildErrorException;
import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.types.AsynchronousTraceInformation;
import ch.e2e.builder.compiler.build.types.XPathReplacer;
import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.LibraryService;
import ch.e2e.io.ZipUtilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Create the asynchronous.trace file for one configuration
 * 
 */
public class CreateAsynchronousTraceTask extends CompileConfigurationTask {

	/** The Constant COMPILER_ID. */
	private static final String COMPILER_ID = "asynchronousTrace";

	public CreateAsynchronousTraceTask() {
		super();
	}

	@Override
	public void executeTask(int dependencyLevel) throws BuildException {
		try {
			AsynchronousTraceInformation asynchronousTraceInformation;
			asynchronousTraceInformation = new AsynchronousTraceInformation(getUmlDocument());
			for (CompilableObject compilableObject : getCompilableObjects()) {
				// Requested once per compilable object, before that object's library content is
				// appended to it.
				Document asynchronousTraceInformationDocument = asynchronousTraceInformation.createAsynchronousTraceInformation();

				for (LibraryService libraryService : compilableObject.getLibraries()) {
					// get the asynchronous.trace file from the library repository
					Document appendDocument =
							ZipUtilities.getZippedDocumentFromFile(libraryService.getRepository(), "asynchronous.trace");
					if (appendDocument == null) {
						// Ignore - this is no error!
					} else {
						// append the documents
						NodeList nodeList = appendDocument.getDocumentElement().getChildNodes();
						// Only Element children are copied, so text and comment nodes of the
						// library root are dropped.
						final int length = nodeList.getLength();
						for (int nodeNr = 0; nodeNr < length; ++nodeNr) {
							Node node = nodeList.item(nodeNr);
							if (node instanceof Element) {
								// The node is imported because DOM refuses to append a node owned
								// by another document.
								node = asynchronousTraceInformationDocument.importNode(node, true);
								asynchronousTraceInformationDocument.getDocumentElement().appendChild(node);
							}
						}
					}
				}

				// If neither the base nor any library added content, no trace file is written for
				// this object's deployments.
				if (asynchronousTraceInformationDocument.getDocumentElement().hasChildNodes()) {
					final File workingFolder = getUmlDocument().getDocumentWorkingFolder();
					final File descriptorFolder = new File(workingFolder, "descriptor");

					for (Deployment deployment : compilableObject.getDeployments()) {
						Element configElement = getConfigurationElement(deployment, compilableObject.getName(), descriptorFolder);
						// A deep clone keeps each deployment's attributes and replacements from
						// leaking into the shared document used by later deployments.
						Document deploymentDocument = (Document) asynchronousTraceInformationDocument.cloneNode(true);
						deploymentDocument.getDocumentElement().setAttribute("host", configElement.getAttribute("host"));
						deploymentDocument.getDocumentElement().setAttribute("controlPort",
								configElement.getAttribute("control"));

						XPathReplacer.replaceXPathExpressions(deploymentDocument, configElement, compilableObject,
								getErrorHandler());

						deployment.readStatesClasses(deploymentDocument);

						File asynchronousTraceFile = new File(workingFolder, deployment.getName() + ".asynchronous.trace");
						printDocument(deploymentDocument, asynchronousTraceFile);
					}
				}
			}
		} catch (BuildException e) {
			// Rethrown unchanged so the generic catch below does not wrap it a second time.
			throw e;
		} catch (Exception e) {
			throw new BuildException(e);
		}

		// Errors reported without throwing, for example during XPath replacement, fail the task
		// here once all output has been attempted.
		if (getErrorHandler().getErrorCount() > 0) {
			throw new BuildErrorException(COMPILER_ID);
		}
	}

	/**
	 * Gets the compiler id.
	 *
	 * @return the compiler id
	 */
	@Override
	protected String getCompilerId() {
		return COMPILER_ID;

	}

}
