/*
 * Mirrors a directory tree of UML model files as a tree of DocumentFolder nodes. Each node holds a
 * sorted UmlDocument list and its child folders, and all nodes share one UmlDocumentFactory that
 * creates documents and forgets removed ones. init reads the files that DocumentFileFilter accepts
 * and builds subfolders recursively, skipping Utilities.EXCLUDED_FOLDERS. hasChanged later brings
 * the tree back in line with the disk and refreshes the document counts, while getAllDocuments and
 * getAllDescriptors flatten the tree depth-first.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.builder.base.tools.Utilities;
import ch.e2e.builder.compiler.descriptor.RepositoryDescriptor;
import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class DocumentFolder {

	protected File documentFolder;

	private static final UmlDocumentComparator umlComparator = new UmlDocumentComparator();
	private ArrayList<UmlDocument> documents;
	private ArrayList<DocumentFolder> subfolders;
	/**
	 * Total documents in this folder and every folder below it, updated only by countDocuments.
	 */
	private int documentCount;
	private String name;
	private FileFilter documentFileFilter = new DocumentFileFilter();
	private UmlDocumentFactory umlDocumentFactory;

	public UmlDocumentFactory getUmlDocumentFactory() {
		return umlDocumentFactory;
	}

	/**
	 * Builds a root without touching the disk; documents and subfolders stay null until init runs,
	 * so a subclass must call init before any other method.
	 */
	protected DocumentFolder(UmlDocumentCompilerSettings compilerSettings) {
		this.umlDocumentFactory = new UmlDocumentFactory(compilerSettings);
	}

	private DocumentFolder(File documentFolder, UmlDocumentFactory documentFactory) {
		// Store the reference to the document factory
		this.umlDocumentFactory = documentFactory;

		// initialize directory and subfolders
		init(documentFolder);

		// initialize the name
		setName(documentFolder.getName());
	}

	public final File getDocumentFolder() {
		return documentFolder;
	}

	protected final boolean hasChanged() {
		boolean changed;
		File[] folders = FileUtilities.getAllDirectories(documentFolder, Utilities.EXCLUDED_FOLDERS);
		File[] documents = FileUtilities.getFileList(documentFolder, documentFileFilter);
		changed = hasChanged(folders.length, documents.length);
		if (changed) {
			// Check files or folders
			checkFiles(documents);
			checkFolders(folders);
		} else {
			// Check UML-Documents
			changed = checkUmlDocuments();
			for (DocumentFolder folder : subfolders) {
				changed |= folder.hasChanged();
			}
		}
		// Recounts the whole subtree after either path, since entries may have been added or
		// removed anywhere below.
		countDocuments();
		return changed;
	}

	public final int size() {
		return documents.size() + subfolders.size();
	}

	// first subfolders, second documents
	public final Object get(int index) {
		// Example: with 2 subfolders and 3 documents, size() is 5; indices 0 and 1 return folders,
		// and indices 2 to 4 return documents 0 to 2.
		if (index < subfolders.size()) {
			return subfolders.get(index);
		} else {
			return documents.get(index - subfolders.size());
		}
	}

	public final ArrayList<UmlDocument> getAllDocuments() {
		// The copy lets callers change the result without touching this folder; the order is this
		// folder's documents, then each subfolder's documents, depth-first.
		ArrayList<UmlDocument> allDocuments = new ArrayList<UmlDocument>(documents);
		for (DocumentFolder subfolder : subfolders) {
			allDocuments.addAll(subfolder.getAllDocuments());
		}
		return allDocuments;
	}

	@Override
	public final String toString() {
		return name;
	}

	/**
	 * This method will create a sorted list of all descriptor of all the files in this folder.
	 * 
	 * @return
	 * 		-> an ArrayList containing all related descriptors.
	 */
	protected final ArrayList<RepositoryDescriptor> getAllDescriptors() {
		ArrayList<RepositoryDescriptor> descriptors;
		RepositoryDescriptor[] descriptorArray;

		descriptors = new ArrayList<RepositoryDescriptor>();
		for (UmlDocument document : documents) {
			RepositoryDescriptor descriptor = document.getDescriptor();
			if ((descriptor != null) && (!descriptor.isEmpty())) {
				descriptors.add(descriptor);
			}
		}
		for (DocumentFolder documentFolder : subfolders) {
			descriptors.addAll(documentFolder.getAllDescriptors());
		}
		// Get a sorted array
		descriptorArray = new RepositoryDescriptor[descriptors.size()];
		descriptors.toArray(descriptorArray);
		// Sorts by the descriptors' natural ordering, so with two or more entries
		// RepositoryDescriptor must be Comparable or the sort throws ClassCastException.
		Arrays.sort(descriptorArray);
		descriptors.clear();
		descriptors.addAll(Arrays.asList(descriptorArray));

		return descriptors;
	}

	protected final void countDocuments() {
		documentCount = documents.size();
		for (DocumentFolder subfolder : subfolders) {
			// Recurses first so each subfolder's count is current before it is added.
			subfolder.countDocuments();
			documentCount += subfolder.getDocumentCount();
		}
	}

	protected final void setName(String value) {
		name = value;
	}

	protected final void clear() {
		for (UmlDocument umlFile : documents) {
			// Documents are also removed from the shared factory, not only from this folder's
			// list.
			umlDocumentFactory.remove(umlFile);
		}
		documents.clear();
		for (DocumentFolder subfolder : subfolders) {
			subfolder.clear();
		}
		subfolders.clear();
		documentCount = 0;
	}

	protected final void init(File value) {
		documentFolder = value;
		readUmlDocuments();
		createSubfolders();
	}

	/**
	 * Tests Changes in file and folder count
	 */
	private boolean hasChanged(int folderCount, int fileCount) {
		return (folderCount != subfolders.size()) || (fileCount != documents.size());
	}

	/**
	 * Check the folder list and convert it in DocumentFolder list
	 */
	private void checkFolders(File[] folders) {
		ArrayList<File> foldersToAdd;
		ArrayList<DocumentFolder> missingFolders;
		// Both lists start full, and checkFolder strikes each disk folder that matches a held
		// subfolder from both. Afterwards foldersToAdd holds only new folders and missingFolders
		// only vanished ones.
		foldersToAdd = new ArrayList<>(Arrays.asList(folders));
		missingFolders = new ArrayList<>(subfolders);
		for (File folder : folders) {
			checkFolder(folder, foldersToAdd, missingFolders);
		}
		removeMissingFolders(missingFolders);
		addFolders(foldersToAdd);
	}

	private void checkFolder(File folder, ArrayList<File> foldersToAdd, ArrayList<DocumentFolder> missingFolders) {
		for (DocumentFolder subfolder : subfolders) {
			// Matching uses File.equals, which compares abstract path names.
			if (subfolder.documentFolder.equals(folder)) {
				foldersToAdd.remove(folder);
				missingFolders.remove(subfolder);
				// A matched subfolder is brought up to date recursively here, and its result is
				// discarded.
				subfolder.hasChanged();
				break;
			}
		}
	}

	private void removeMissingFolders(ArrayList<DocumentFolder> missingFolders) {
		for (DocumentFolder subfolder : missingFolders) {
			// Cleared before detaching so that its documents are also removed from the factory.
			subfolder.clear();
			subfolders.remove(subfolder);
		}
	}

	private void addFolders(ArrayList<File> foldersToAdd) {
		for (File folderToAdd : foldersToAdd) {
			subfolders.add(new DocumentFolder(folderToAdd, umlDocumentFactory));
		}
	}

	/**
	 * Check the file list and convert it in UmlFiles list
	 */
	private void checkFiles(File[] files) {
		ArrayList<File> documentFiles;
		// Vanished documents are dropped first, so the comparison below only matches documents
		// that still exist.
		removeMissingFiles();
		documentFiles = new ArrayList<>(Arrays.asList(files));
		for (File documentFile : files) {
			// When the loop ends, documentFiles holds only the disk files that no held document
			// came from.
			checkFile(documentFile, documentFiles);
		}
		addNewFiles(documentFiles);
		// sort it
		int length = documentFiles.size();
		// Re-sorts only when at least one unknown file was found, so new documents take their
		// place in comparator order.
		if (length > 0) {
			sortDocuments(new ArrayList<UmlDocument>(documents));
		}
	}

	private void addNewFiles(ArrayList<File> documentFiles) {
		UmlDocument umlDocument;
		for (File file : documentFiles) {
			// The factory may return null, and such files are left out of the folder.
			umlDocument = umlDocumentFactory.getUmlDocument(file);
			if (umlDocument != null) {
				documents.add(umlDocument);
			}
		}
	}

	private void removeMissingFiles() {
		ArrayList<UmlDocument> filesToRemove;
		filesToRemove = new ArrayList<>();
		// Removals are collected first and done afterwards, because removing inside the for-each
		// would throw ConcurrentModificationException.
		for (UmlDocument umlDocument : documents) {
			if (!umlDocument.exists()) {
				filesToRemove.add(umlDocument);
			}
		}
		for (UmlDocument umlDocument : filesToRemove) {
			removeDocument(umlDocument);
		}
	}

	private void checkFile(File documentFile, ArrayList<File> documentFiles) {
		for (UmlDocument umlDocument : documents) {
			if (umlDocument.getOriginalFile().equals(documentFile)) {
				documentFiles.remove(documentFile);
				break;
			}
		}
	}

	private int getDocumentCount() {
		return documentCount;
	}

	private void readUmlDocuments() {
		ArrayList<UmlDocument> documentList;
		documents = new ArrayList<>();
		// A directory that does not exist gives an empty document list rather than an error.
		if (documentFolder.exists()) {
			// Read UML files
			documentList = new ArrayList<>();
			readUmlDocuments(documentList);
			// sort them.
			sortDocuments(documentList);
		}
	}

	private void sortDocuments(ArrayList<UmlDocument> documentList) {
		UmlDocument[] documentArray = new UmlDocument[documentList.size()];
		// The array is filled before documents is cleared, so passing a copy of documents or
		// documents itself works the same way.
		documentList.toArray(documentArray);
		Arrays.sort(documentArray, umlComparator);
		documents.clear();
		documents.addAll(Arrays.asList(documentArray));
	}

	private boolean checkUmlDocuments() {
		boolean changed = false;
		ArrayList<UmlDocument> documentsToRemove = new ArrayList<UmlDocument>();
		for (UmlDocument document : documents) {
			if (document.exists()) {
				changed |= document.hasChanged();
			} else {
				documentsToRemove.add(document);
			}
		}
		// Any removal marks the folder as changed even if no remaining document changed.
		if (documentsToRemove.size() > 0) {
			changed = true;
			for (UmlDocument document : documentsToRemove) {
				removeDocument(document);
			}
		}

		return changed;
	}

	private void removeDocument(UmlDocument document) {
		// Remove document from the factory
		umlDocumentFactory.remove(document);
		// Remove document from the folder.
		documents.remove(document);
	}

	private void readUmlDocuments(ArrayList<UmlDocument> documentList) {
		File[] umlFiles = FileUtilities.getFileList(documentFolder, documentFileFilter);
		for (File umlFile : umlFiles) {
			UmlDocument document = umlDocumentFactory.getUmlDocument(umlFile);
			if (document != null) {
				documentList.add(document);
			}
		}
	}

	private void createSubfolders() {
		subfolders = new ArrayList<>();
		File[] folders = FileUtilities.getAllDirectories(documentFolder, Utilities.EXCLUDED_FOLDERS);
		for (File folder : folders) {
			DocumentFolder subfolder = new DocumentFolder(folder, umlDocumentFactory);
			subfolders.add(subfolder);
		}
	}

	private class DocumentFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathname) {
			String filename;
			// Lower-casing makes the extension test case-insensitive; for example, Model.XMI is
			// accepted.
			filename = pathname.getName().toLowerCase();
			// Names ending in .e2e.temp.xml are rejected here; otherwise the .xml test would
			// accept them.
			return pathname.isFile()
					&& (!filename.endsWith(".e2e.temp.xml"))
					&& ((filename.endsWith(".xml")) || (filename.endsWith(".xmi")) || (filename.endsWith(".zip")) || (filename.endsWith(".mdzip")));
		}

	}

}
