/*
 * Builds a tree model of a repository from a descriptor XML document and keeps it as the root of
 * composites and libraries. reset reads name, namespace and version from the root element, turns
 * every Configuration element into a Composite and every Library element into a Library, and
 * attaches matching Deployment elements to each. A deployment list shared through one reset keeps
 * any deployment from being attached twice. The tree methods show composites first and then
 * libraries under one index range, and the error methods OR the children's flags together. Two
 * inner iterators walk the composites' deployments, one of them keeping only those that
 * BridgeInstanceController reports as running.
 */
package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.compiler.build.types.BridgeInstanceController;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.ConfigurationError;
import ch.e2e.builder.compiler.error.ConfigurationErrorHandler;
import ch.e2e.dom.DomUtilities;
import ch.e2e.swing.TreeObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.xml.namespace.NamespaceContext;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RepositoryDescriptor extends DescriptorElement implements Comparable, TreeObject {
	// <editor-fold desc="Instanzattribute">
	private String name;
	private String namespace;
	private String version;
	private ArrayList<Composite> composites;
	private UmlDocument umlDocument;
	private Document descriptorDocument;
	private boolean visible;
	private ArrayList<Library> libraries;
	/**
	 * Set in reset from the current time, the UML document's unique id and the name, so each reset
	 * gives a new value no matter what the descriptor holds.
	 */
	private int hashCode;
	// </editor-fold>

	// <editor-fold desc="Konstruktoren">
	/**
	 * Erzeugt eine neue Instanz von RepositoryDescriptor.
	 * @param umlDocument UmlDocument.
	 * @param descriptorDocument XML-Dokument der Beschreibungsdatei.
	 */
	public RepositoryDescriptor(UmlDocument umlDocument, Document descriptorDocument) {
		// The superclass needs the root element here, and reset then runs initialize again on the
		// same root.
		super(descriptorDocument.getDocumentElement());
		this.umlDocument = umlDocument;
		this.descriptorDocument = descriptorDocument;
		reset(descriptorDocument);
	}
	// </editor-fold>

	// <editor-fold desc="Initialisierung">
	public void reset(Document descriptorDocument) {
		// Passing false keeps error logs on disk. On the first call both lists are still null, so
		// only super.clear runs.
		clear(false);
		initialize(descriptorDocument.getDocumentElement());
		// clear does not reset name, so on a later reset without a name attribute the earlier name
		// stays and this file-name fallback is skipped.
		if (name == null) {
			name = this.umlDocument.getOriginalFile().getName();
		}
		// Shared by both read passes, so a deployment already taken by a composite is not attached
		// to a library as well.
		ArrayList<String> addedDeployments = new ArrayList<>();
		readComposites(descriptorDocument.getDocumentElement(), addedDeployments);
		readLibraries(descriptorDocument.getDocumentElement(), addedDeployments);
		Date creationTime = new Date();
		// The time makes the value differ between resets of the same document, which limits equals
		// to instances from one reset.
		hashCode = (creationTime.getTime() + umlDocument.getUniqueId() + name).hashCode();
	}
	
	/**
	 * Picks one display type by priority: a deployment flag 4 wins, then the child flags 8, 4, 2
	 * and 1. For example, child flags 6 (4|2) with no deployment errors give
	 * REPOSITORY_WITH_ERRORS, and no flags at all give plain REPOSITORY.
	 */
	public int getType() {
		int result = TypeConstants.REPOSITORY;
		int errorType = getErrorType();
		int deploymentErrorType = getDeploymentErrorType();
		if ((deploymentErrorType & 4) != 0) {
			result = TypeConstants.REPOSITORY_WITH_DEPLOY_ERRORS;
		}
		else if ((errorType & 8) != 0) {
			result = TypeConstants.REPOSITORY_WITH_FATALERRORS;
		}
		else if ((errorType & 4) != 0) {
			result = TypeConstants.REPOSITORY_WITH_ERRORS;
		}
		else if ((errorType & 2) != 0) {
			result = TypeConstants.REPOSITORY_WITH_WARNINGS;
		}
		else if ((errorType & 1) != 0) {
			result = TypeConstants.REPOSITORY_WITH_NOERRORS;
		}
		return result;
	}

	// </editor-fold>

	@Override
	public Object getChild(int index) {
		// Composites and libraries share one index range. With 2 composites and 3 libraries, index
		// 3 gives libraries.get(1), and index 5 or -1 gives an empty string rather than null.
		Object result;
		if (index > -1 && index < composites.size()) {
			result = composites.get(index);
		}
		else if (index > -1 && index >= composites.size() && index < composites.size() + libraries.size()) {
			result = libraries.get(index - composites.size());
		}
		else {
			result = "";
		}
		return result;
	}

	public int getChildCount() {
		// Null checks allow calls before reset has created the lists.
		int result = composites == null ? 0 : composites.size();
		result = result + (libraries == null ? 0 : libraries.size());
		return result;
	}

	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	public int getIndexOfChild(Object child) {
		// A library's index is shifted past the composites. Any child that is not a Library is
		// cast to Composite, so other types throw ClassCastException.
		if (child instanceof Library) {
			int libraryIndex = libraries.indexOf(child);
			return libraryIndex < 0 ? -1 : composites.size() + libraryIndex;
		}
		return indexOf((Composite) child);
	}

	// <editor-fold desc="Get/Is-Methoden">
	@Override
	public UmlDocument getUmlDocument() {
		return umlDocument;
	}

	public boolean canBuild() {
		// An empty repository cannot build, and the loops stop at the first child that cannot
		// build.
		boolean result = composites.size() > 0 || libraries.size() > 0;
		for (int i = 0, length = composites.size(); i < length && result; i++) {
			result = composites.get(i).canBuild();
		}
		for (int i = 0, length = libraries.size(); i < length && result; i++) {
			result = libraries.get(i).canBuild();
		}
		return result;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Each child is cleared before the lists are emptied. The lists themselves stay allocated.
	 */
	public void clear(boolean deleteErrorLogs) {
		if (composites != null) {
			for (int i = 0, length = composites.size(); i < length; i++) {
				composites.get(i).clear(deleteErrorLogs);
			}
			composites.clear();
		}
		if (libraries != null) {
			for (int i = 0, length = libraries.size(); i < length; i++) {
				libraries.get(i).clear(deleteErrorLogs);
			}
			libraries.clear();
		}
		super.clear();
	}

	/**
	 * Gibt die Liste der zum Repository gehörenden Konfigurationen zurück.
	 * @return Compositeliste.
	 */
	public ArrayList<Composite> getComposites() {
		return composites;
	}

	public ArrayList<Library> getLibraries() {
		return libraries;
	}

	/**
	 * Gibt den Index der Konfiguration in der Compositeliste zurück.
	 * @param composite Konfiguration.
	 * @return Index.
	 */
	public int indexOf(Composite composite) {
		return composites.indexOf(composite);
	}

	/**
	 * Prüft ob das Repository leer ist.
	 * @return true wenn leer.
	 */
	public boolean isEmpty() {
		return (composites == null || composites.size() == 0) && (libraries == null || libraries.size() == 0);
	}

	/**
	 * Gibt den Komponentennamen zurück.
	 * @return Name.
	 */
	public String getName() {
		return name;
	}

	public String getFullname() {
		// The unique id and the name are joined by a dot.
		return umlDocument.getUniqueId() + '.' + name;
	}

	/**
	 * Gibt den Namespace zurück.
	 * @return Namespace.
	 */
	public String getNamespace() {
		return namespace;
	}

	/**
	 * Gibt die Version zurück.
	 * @return Version.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Gibt das Dokument der Beschreibungsdatei zurück.
	 * @return Beschreibungsdateidokument.
	 */
	public Document getDescriptorDocument() {
		return descriptorDocument;
	}

	/**
	 * Only composites' deployments are collected. Deployments attached to libraries are not
	 * included.
	 */
	public ArrayList<Deployment> getAllDeployments() {
		ArrayList<Deployment> deployments = new ArrayList();
		Iterator<Composite> iterator = composites.iterator();
		while (iterator.hasNext()) {
			deployments.addAll(iterator.next().getDeployments());
		}
		return deployments;
	}

	public boolean hasDeployments() {
		boolean noDeployments = true;
		// Stops at the first composite that has at least one deployment.
		for (int i = 0, length = composites.size(); i < length && noDeployments; i++) {
			Composite composite = composites.get(i);
			noDeployments = composite.getDeployments().size() == 0;
		}
		return !noDeployments;
	}

	// </editor-fold>

	@Override
	public String toString() {
		return name;
	}

	@Override
	protected void initialize(Element xmlElement) {
		// A null element leaves name, namespace and version as they were.
		if (xmlElement != null) {
			super.initialize(xmlElement);
			readName(xmlElement);
			namespace = xmlElement.getNamespaceURI();
			// Under DOM rules a missing attribute gives an empty string, not null.
			version = xmlElement.getAttribute("version");
		}
	}

	/**
	 * Liest den Komponentennamen aus der Beschreibungsdatei.
	 */
	private void readName(Element xmlElement) {
		if (xmlElement != null && xmlElement.hasAttribute("name")) {
			name = xmlElement.getAttribute("name");
		}
	}

	/**
	 * Liest die Konfigurationen und die zugehörigen Deployments.
	 */
	private void readComposites(Element xmlElement, ArrayList<String> addedDeployments) {
		composites = new ArrayList();
		// Searches all descendants in document order, not just direct children.
		NodeList configurationList = xmlElement.getElementsByTagName("Configuration");
		if (configurationList != null) {
			for (int i = 0, length = configurationList.getLength(); i < length; i++) {
				Composite composite = new Composite((Element) configurationList.item(i), this.umlDocument);
				composites.add(composite);
				// Deployments that name the composite in their components attribute come first.
				// Only if there are none does the code fall back to deployments whose
				// DeployedInstance idref equals the id. The leading // searches the whole
				// document.
				String xPath = "//Deployments/Deployment[@components='" + composite.getId() + "']";
				try {
					NodeList result = (NodeList) DomUtilities.evaluate(xmlElement, xPath, (NamespaceContext) null, XPathConstants.NODESET);
					if (result.getLength() == 0) {
						addDeployments(xmlElement, Arrays.asList(composite.getId()), composite, addedDeployments);
					}
					else {
						addDeployments(result, composite, addedDeployments);
					}
				}
				catch (XPathExpressionException e) {
					// The failure is only logged, and the loop goes on with the next
					// configuration.
					Logging.logger.throwing(getClass().getName(), "addDeployments", e);
				}
			}
		}
	}

	private void addDeployments(NodeList result, CompilableObject compilableObject, ArrayList<String> addedDeployments) {
		for (int j = 0, resultLength = result.getLength(); j < resultLength; j++) {
			// The key is components plus "/" plus name, for example "C1/prod". A deployment whose
			// key was already added by any composite or library is skipped.
			String compilableObjectId = ((Element) result.item(j)).getAttribute("components") + "/" + ((Element) result.item(j)).getAttribute("name");
			if (!addedDeployments.contains(compilableObjectId)) {
				addedDeployments.add(compilableObjectId);
				compilableObject.addDeployment((Element) result.item(j));
			}
		}
	}

	/**
	 * One query runs per id. A deployment matched by several ids is added only once because of the
	 * key check.
	 */
	private void addDeployments(Element xmlElement, List<String> existingIds, CompilableObject compilableObject, ArrayList<String> addedDeployments) {
		for (String existingId : existingIds) {
			String xPath = "//Deployments/Deployment[Node/DeployedInstance/@idref='" + existingId + "']";
			try {
				NodeList result = (NodeList) DomUtilities.evaluate(xmlElement, xPath, (NamespaceContext) null, XPathConstants.NODESET);
				addDeployments(result, compilableObject, addedDeployments);

			}
			catch (XPathExpressionException e) {
				Logging.logger.throwing(getClass().getName(), "addDeployments", e);
			}
		}
	}
	
	private void readLibraries(Element xmlElement, ArrayList<String> addedDeployments) {
		libraries = new ArrayList();
		NodeList libraryList = xmlElement.getElementsByTagName("Library");
		if (libraryList != null) {
			for (int i = 0, length = libraryList.getLength(); i < length; i++) {
				Element libraryElement = (Element) libraryList.item(i);
				Library library = new Library(libraryElement, this.umlDocument);
				libraries.add(library);
				String xPath = "//Deployments/Deployment[@components='" + library.getId() + "']";
				try {
					NodeList result = (NodeList) DomUtilities.evaluate(xmlElement, xPath, (NamespaceContext) null, XPathConstants.NODESET);
					if (result.getLength() == 0) {
						// A library falls back on all of its element ids, whereas a composite uses
						// only its own id.
						addDeployments(xmlElement, library.getElementIds(), library, addedDeployments);
					}
					else {
						addDeployments(result, library, addedDeployments);
					}
				}
				catch (XPathExpressionException e) {
					Logging.logger.throwing(getClass().getName(), "addDeployments", e);
				}
				// Runs after the library's deployments are attached, even if the XPath query
				// failed.
				library.checkLibraryBackends(libraryElement);
			}
		}
	}
	
	/**
	 * Each ConfigurationError is copied into the error handler of the composite with the same
	 * name, which is serialized after every addition. Errors with no matching composite stay only
	 * in the global handler. Afterwards the global handler is written out and the errors of every
	 * composite deployment are cleared.
	 */
	public void distributeErrors(AbstractErrorHandler errorHandler) {
		Iterator<BuilderError> iterator = errorHandler.getAllErrorsAndWarnings().iterator();
		while (iterator.hasNext()) {
			BuilderError nextError = iterator.next();
			if (nextError instanceof ConfigurationError) {
				ConfigurationError error = (ConfigurationError) nextError;
				String configurationName = error.getConfigurationName();
				Composite composite = findComposite(configurationName);
				if (composite != null) {
					ConfigurationErrorHandler configErrors = composite.getErrorHandler();
					configErrors.addConfigurationError(error);
					configErrors.serialize(false);
				}
			}
		}
		errorHandler.serialize(false);
		Iterator<Deployment> deplIterator = getAllDeployments().iterator();
		while (deplIterator.hasNext()) {
			deplIterator.next().clearAllErrors(true);
		}
	}

	// <editor-fold desc="Interface Comparable">
	@Override
	public int compareTo(Object o) {
		// Orders by name only. An argument that is not a RepositoryDescriptor throws
		// ClassCastException.
		return name.compareTo(((RepositoryDescriptor) o).name);
	}

	public Set<CompilableObject> getCompilableObjects() {
		// Duplicates are decided by the children's own equals and hashCode.
		Set<CompilableObject> result = new HashSet();
		result.addAll(composites);
		result.addAll(libraries);
		return result;
	}
	
	public CompilableObject getCompilableObject(String name) {
		// When a composite and a library share a name, the composite is returned.
		CompilableObject result = getComposite(name);
		if (result == null) {
			result = getLibrary(name);
		}
		return result;
	}

	// </editor-fold>

	public CompilableObject getComposite(String name) {
		CompilableObject result = null;
		if (composites != null) {
			// The loop ends at the first match, so with duplicate names the earliest composite
			// wins. If nothing matches, null is returned.
			for (int i = 0, length = composites.size(); i < length && result == null; i++) {
				Composite composite = composites.get(i);
				if (composite.getName().equals(name)) {
					result = composite;
				}
			}
		}
		return result;
	}
	
	public CompilableObject getLibrary(String name) {
		CompilableObject result = null;
		if (libraries != null) {
			// The first library with an equal name wins. A library with a null name throws
			// NullPointerException here.
			for (int i = 0, length = libraries.size(); i < length && result == null; i++) {
				Library library = libraries.get(i);
				if (library.getName().equals(name)) {
					result = library;
				}
			}
		}
		return result;
	}			

	private Composite findComposite(String compositeName) {
		Composite result = null;
		if (composites != null) {
			// Same search as getComposite but typed as Composite, for distributeErrors.
			for (int i = 0, length = composites.size(); i < length && result == null; i++) {
				Composite composite = composites.get(i);
				if (composite.getName().equals(compositeName)) {
					result = composite;
				}
			}
		}
		return result;
	}

	private int getErrorType() {
		int errorType = 0;
		if (composites != null) {
			Iterator<Composite> iterator = composites.iterator();
			while (iterator.hasNext()) {
				Composite configuration = iterator.next();
				// Flags are bits combined with OR, so a warning (2) and an error (4) give 6.
				errorType = errorType | configuration.getErrorType();
			}
		}
		if (libraries != null) {
			Iterator<Library> iterator = libraries.iterator();
			while (iterator.hasNext()) {
				Library library = iterator.next();
				errorType = errorType | library.getErrorType();
			}
		}
		return errorType;
	}

	/**
	 * Only composites' deployments count toward the deployment flag that getType checks.
	 */
	private int getDeploymentErrorType() {
		int errorType = 0;
		if (composites != null) {
			Iterator<Composite> iterator = composites.iterator();
			while (iterator.hasNext()) {
				Composite composite = iterator.next();
				Iterator<Deployment> iterator2 = composite.getDeployments().iterator();
				while (iterator2.hasNext()) {
					Deployment deployment = iterator2.next();
					errorType |= deployment.getDeployErrorHandler().getErrorType();
				}
			}
		}
		return errorType;
	}

	/**
	 * Prüft ob beide Repositoryinstanzen gleich sind. Sie sind nur gleich, wenn
	 * das UmlDocument aktiv ist und die beim Zurücksetzen berechneten Hashcodes
	 * übereinstimmen.
	 * @param obj Repository zum Vergleich.
	 * @return true wenn beide Repositories gleich sind.
	 */
	@Override
	public boolean equals(Object obj) {
		// Besides matching hash values, equality requires super.equals and an active UML document,
		// so nothing equals anything while the document is inactive.
		return obj != null && super.equals(obj) && umlDocument.isActive() && obj instanceof RepositoryDescriptor && hashCode == ((RepositoryDescriptor) obj).hashCode;
	}

	@Override
	public int hashCode() {
		return hashCode;
	}
	
	public Iterator<Deployment> getDeploymentIterator() {
		return new DeploymentIterator();
	}
	
	public Iterator<Deployment> getRunningDeploymentIterator() {
		return new RunningDeploymentIterator();
	}
	
	/**
	 * hasNext looks ahead and caches the next deployment. compositeCount and deploymentCount form
	 * the cursor, and hasNextCalled keeps repeated hasNext calls from advancing it.
	 */
	private class DeploymentIterator implements Iterator<Deployment> {
		
		int compositeCount = 0;
		int deploymentCount = 0;
		boolean hasNextCalled = false;
		Deployment next;
		
		
		@Override
		public boolean hasNext() {
			if (!hasNextCalled) {
				hasNextCalled = true;
				next = null;
				// The deployment list is copied on every pass. Because setNext may decline a
				// deployment, the inner loop keeps going until one is accepted or the composite
				// runs out. The cursor then moves to the next composite with deploymentCount back
				// at 0.
				while (next == null && compositeCount < composites.size()) {
					ArrayList<Deployment> deployments = new ArrayList(composites.get(compositeCount).getDeployments());
					while (next == null && deploymentCount < deployments.size()) {
						setNext(deployments.get(deploymentCount));
						deploymentCount++;
					}
					if (next == null) {
						deploymentCount = 0;
						compositeCount++;
					}
				}
			}	
			return next != null;
		}

		@Override
		public Deployment next() {
			// Calling next without hasNext still works, and throws NoSuchElementException once the
			// deployments are exhausted.
			if (!hasNextCalled) {
				hasNext();
			}
			if (next == null) {
				throw new NoSuchElementException();
			}
			// Clearing the flag makes the next hasNext call search past the element just returned.
			hasNextCalled = false;
			return next;
		}
		
		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
		protected void setNext(Deployment deployment) {
			this.next = deployment;
		}

	}
	
	private class RunningDeploymentIterator extends DeploymentIterator {

		@Override
		protected void setNext(Deployment deployment) {
			// Deployments that are not running are left out, but the cursor still moves past them.
			if (BridgeInstanceController.getInstance().isRunning(deployment)) {
				super.setNext(deployment);
			}
		}
		
	}

}
