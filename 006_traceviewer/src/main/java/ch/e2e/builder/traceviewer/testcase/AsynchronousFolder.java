/*
 * Keeps a folder of asynchronous testcases on disk. A map from keys of the form
 * "location/qualified name" to unique directory names is stored in an id file, and the service
 * name is stored in a ".info" properties file. Construction loads the map and rebuilds the child
 * tree from each directory's template.xml. setTestcaseFolders replaces the children from XML
 * elements, writes each template and deletes the directories of keys that are no longer present.
 * Each template becomes either a persistent-state folder, listed separately, or a testcase folder
 * nested under service and class containers, while rename and delete keep home, the id file and
 * the children's homes in step.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.base.io.UniqueIdService;
import ch.e2e.builder.base.io.WrongIDFileVersionException;
import ch.e2e.builder.trace.testcase.TestcaseContainer;
import ch.e2e.builder.trace.testcase.TestcaseObject;
import ch.e2e.builder.trace.tools.TraceTools;
import ch.e2e.io.FileUtilities;
import ch.e2e.io.FilesNotDeletedException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AsynchronousFolder extends TestcaseContainer {
	private static final String INFO_FILENAME = ".info"; //$NON-NLS-1$
	private static final String PROPERTY_SERVICE_NAME = "serviceName"; //$NON-NLS-1$
	private File home;
	private File idFile;
	private String serviceName;
	private Map<String, String> uniqueIds;
	private final List<PersistentStateTestcaseFolder> persistentStates;

	public AsynchronousFolder(String name, File home, String serviceName) {
		// Uses ".asynchronous.id" inside home, and writes .info after the private constructor has
		// run, so a newly created folder records its service name.
		this(name, home, new File(home, ".asynchronous.id"), serviceName); //$NON-NLS-1$
		saveInfo();
	}

	private void saveInfo() {
		// Creates home first, because FileWriter fails when the parent directory is missing; IO
		// errors are swallowed, so the name may then exist only in memory.
		home.mkdirs();
		try (FileWriter writer = new FileWriter(new File(home, INFO_FILENAME))) {
			Properties info = new Properties();
			info.setProperty(PROPERTY_SERVICE_NAME, serviceName);
			info.store(writer, null);
		} catch (IOException e) {
			// $JL-EXC$ ignored
		}
	}

	public AsynchronousFolder(String name, File home, File idFile) {
		// Reads the service name from .info; a missing or unreadable file gives null, and
		// getServiceName then falls back to the folder name.
		this(name, home, idFile, getServiceName(home));
	}

	private static String getServiceName(File home) {
		try (FileReader reader = new FileReader(new File(home, INFO_FILENAME))) {
			Properties info = new Properties();
			info.load(reader);
			return info.getProperty(PROPERTY_SERVICE_NAME);
		} catch (IOException e) {
			// $JL-EXC$ ignored
		}
		return null;
	}

	private AsynchronousFolder(String name, File home, File idFile, String serviceName) {
		super(name, 20);
		this.home = home;
		this.idFile = idFile;
		this.serviceName = serviceName;
		try {
			uniqueIds = UniqueIdService.loadUniqueIds(idFile);
		} catch (WrongIDFileVersionException e) {
			// $JL-EXC$ an id file in an old version is dropped and its content ignored
			idFile.delete();
			uniqueIds = new HashMap<>();
		}
		// Must exist before loadChildren, because loadTemplateEntries adds to it.
		persistentStates = new ArrayList<>();
		loadChildren();
	}

	public String getServiceName() {
		return serviceName == null || serviceName.isEmpty() ? getName() : serviceName;
	}

	public void setServiceName(String serviceName) {
		// Objects.equals handles null on either side, and .info is rewritten only when the value
		// actually changes.
		if (!Objects.equals(this.serviceName, serviceName)) {
			this.serviceName = serviceName;
			saveInfo();
		}
	}

	public void setTestcaseFolders(NodeList nodes) throws IOException, TransformerException {
		// Only the children are cleared; uniqueIds is kept so that keys which are still present
		// reuse their existing directory names.
		persistentStates.clear();
		getChildren().clear();
		Set<String> folderNames = new TreeSet<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			folderNames.add(createTestcaseFolder((Element) nodes.item(i)));
		}
		// Obsolete keys are collected first and removed afterwards, because removing from keySet
		// while iterating it would throw ConcurrentModificationException.
		List<String> obsoleteNames = new ArrayList<>();

		for (String name : uniqueIds.keySet()) {
			if (!folderNames.contains(name)) {
				obsoleteNames.add(name);
			}
		}
		for (String name : obsoleteNames) {
			// For example, if the map holds "a/X" and "b/Y" but the nodes yield only "a/X", the
			// directory of "b/Y" is deleted and its key dropped before the map is saved.
			FileUtilities.silentDeleteDirectory(new File(home, uniqueIds.get(name)));
			uniqueIds.remove(name);
		}
		UniqueIdService.saveIds(uniqueIds, idFile);
	}

	public boolean hasPersistentStates() {
		return !persistentStates.isEmpty();
	}

	public List<PersistentStateTestcaseFolder> getPersistentStates() {
		return persistentStates;
	}

	@Override
	protected void delete() throws FilesNotDeletedException {
		// Failures are collected rather than thrown at once, so every child, directory and the id
		// file are still attempted and one exception reports them all.
		List<File> undeletedFiles = new ArrayList<>();
		for (int i = getChildCount() - 1; i > -1; i--) {
			try {
				delete((TestcaseObject) getChild(i));
			} catch (FilesNotDeletedException e) {
				undeletedFiles.addAll(e.getFiles());
			}
		}
		for (String dirName : uniqueIds.values()) {
			File dir = new File(home, dirName);
			try {
				FileUtilities.deleteDirectory(dir);
			} catch (FilesNotDeletedException e) {
				undeletedFiles.addAll(e.getFiles());
			}
		}
		if (!idFile.delete()) {
			undeletedFiles.add(idFile);
		}
		// home itself is removed only when no subdirectories are left in it.
		File[] dirs = FileUtilities.getAllDirectories(home);
		if (dirs.length == 0) {
			try {
				FileUtilities.deleteDirectory(home);
			} catch (FilesNotDeletedException e) {
				undeletedFiles.addAll(e.getFiles());
			}
		}
		if (!undeletedFiles.isEmpty()) {
			throw new FilesNotDeletedException(undeletedFiles);
		}
	}

	@Override
	public boolean rename(String newName) {
		// Only in-memory references change here; the new home is a sibling of the old one, with
		// the same id file name inside it.
		File newHome = new File(home.getParentFile(), newName);
		// The entry is removed under the old name before setName and put back under the new one,
		// so the parent's name-keyed map stays consistent.
		getParent().getChildren().remove(getName());
		setName(newName);
		home = newHome;
		idFile = new File(newHome, idFile.getName());
		getParent().getChildren().put(newName, this);
		setChildrenHome(this, newHome);
		return true;
	}

	/**
	 * Walks nested containers recursively and gives each async testcase folder found at any depth
	 * the new home.
	 */
	private void setChildrenHome(TestcaseContainer parent, File newHome) {
		for (Object o : parent.getChildren().values()) {
			if (o instanceof AbstractAsyncTestcaseFolder) {
				AbstractAsyncTestcaseFolder folder = (AbstractAsyncTestcaseFolder) o;
				folder.setHome(newHome);
			} else if (o instanceof TestcaseContainer) {
				setChildrenHome((TestcaseContainer) o, newHome);
			}
		}
	}

	private String createTestcaseFolder(Element element) throws TransformerException, IOException {
		AsynchronousTestcaseTemplate template = new AsynchronousTestcaseTemplate(element);
		// For example, location "loc" and qualified name "pkg.Cls" give the key "loc/pkg.Cls".
		String folderName = template.getLocation() + '/' + template.getFullQualifiedName();
		String uniqueId = uniqueIds.get(folderName);
		if (uniqueId == null) {
			uniqueId = UniqueIdService.createUniqueId(folderName,
					"as_" + TraceTools.createPrefix(folderName), uniqueIds); //$NON-NLS-1$
		}
		File testcaseFolder = new File(home, uniqueId);
		testcaseFolder.mkdirs();
		// The template is rewritten on each call so that loadChildren can rebuild this entry on a
		// later load.
		template.write(new File(testcaseFolder, "template.xml"), element); //$NON-NLS-1$
		loadTemplateEntries(template, testcaseFolder, new File(testcaseFolder, ".testcase.id")); //$NON-NLS-1$
		return folderName;
	}

	private void loadChildren() {
		List<String> pathsToBeRemoved = new ArrayList<>();
		for (String key : uniqueIds.keySet()) {
			File folder = new File(home, uniqueIds.get(key));
			// A key whose directory is gone is dropped and the id file rewritten; a directory
			// without template.xml keeps its key but loads nothing.
			if (folder.exists()) {
				File templateFile = new File(folder, "template.xml"); //$NON-NLS-1$
				File idFile = new File(folder, ".testcase.id"); //$NON-NLS-1$
				if (templateFile.exists()) {
					loadTemplateEntries(new AsynchronousTestcaseTemplate(templateFile), folder, idFile);
				}
			} else {
				pathsToBeRemoved.add(key);
			}
		}
		if (!pathsToBeRemoved.isEmpty()) {
			for (String path : pathsToBeRemoved) {
				uniqueIds.remove(path);
			}
			UniqueIdService.saveIds(uniqueIds, idFile);
		}
	}

	private void loadTemplateEntries(AsynchronousTestcaseTemplate template, File folder, File idFile) {
		// A persistent-state template is added both to persistentStates and directly as a child; a
		// template with neither a persistent state nor a service is ignored.
		if (template.isPersistentState()) {
			try {
				AbstractAsyncTestcaseFolder testcaseFolder = new PersistentStateTestcaseFolder(template, folder, idFile);
				persistentStates.add((PersistentStateTestcaseFolder) testcaseFolder);
				add(testcaseFolder);
			} catch (FileNotFoundException e) {
				// $JL-EXC$ handled by the non existence of the testcase folder
			}
		} else if (template.getService() != null) {
			TestcaseContainer service = getContainer(template.getService(), true, 3);
			add(service);
			String name = template.getAsynchronousClass();
			// The class container is looked up by its asynchronous class name under the service
			// and created with the class stereotype only if it is absent, so templates of the same
			// class share it.
			TestcaseContainer asyncClass = (TestcaseContainer) service.get(name);
			if (asyncClass == null) {
				asyncClass = new AsynchronousClass(name, template.getClassStereotype());
				service.add(asyncClass);
			}
			try {
				AbstractAsyncTestcaseFolder testcaseFolder = new AsynchronousTestcaseFolder(template, folder, idFile);
				asyncClass.add(testcaseFolder);
			} catch (FileNotFoundException e) {
				// $JL-EXC$ handled by the non existence of the testcase folder
			}
		}
	}
}
