/*
 * Represents one UML source file to the builder. It derives its working folder and output file
 * paths from a unique id, and compares the source file's modification time against a stored
 * baseline. It also loads an optional repository descriptor together with the BPMN diagrams it
 * declares. Two lazily created error handlers are combined into counts, indexed access and a tree
 * icon type. Equality rests only on the unique id, which lets getAllUmlDocuments walk include
 * dependencies through the factory without revisiting a document.
 */
package ch.e2e.builder.compiler.document;

import ch.e2e.builder.base.error.BuilderError;
import ch.e2e.builder.compiler.descriptor.BPMNDiagram;
import ch.e2e.builder.compiler.descriptor.Composite;
import ch.e2e.builder.compiler.descriptor.Deployment;
import ch.e2e.builder.compiler.descriptor.Library;
import ch.e2e.builder.compiler.descriptor.RepositoryDescriptor;
import ch.e2e.builder.compiler.error.DocumentErrorHandler;
import ch.e2e.builder.compiler.error.EXMIErrorHandler;
import ch.e2e.dom.DomUtilities;
import ch.e2e.io.FileUtilities;
import ch.e2e.swing.TreeObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UmlDocument implements Logging, TreeObject{
	
	public UmlDocument(File umlFile, String uniqueId, UmlDocumentFactory umlDocumentFactory){
		this.umlFile = umlFile;
		this.umlDocumentFactory = umlDocumentFactory;
		this.uniqueId = uniqueId;
		// setName reads the file's parent folder and calls getSettings, which goes through the
		// factory, so umlFile and umlDocumentFactory must be assigned before this call.
		setName();
		bpmnDiagrams = new ArrayList<>();
		documentWorkingFolder = new File(getSettings().getWorkFolder(), uniqueId);

		documentInfo = new DocumentInfo(documentWorkingFolder);
		//create paths
		String filename = uniqueId + ".bxmi";
		bridgeXmiFile = new File(documentWorkingFolder, filename);
		filename = uniqueId + ".bxmi.wi";
		bridgeXmiWithImportsFile = new File(documentWorkingFolder, filename);
		File descriptorFolder = new File(documentWorkingFolder, "descriptor");
		descriptorFile = new File(descriptorFolder, "descriptor.xml");
		// This check runs before the descriptor file is parsed. If the bridge XMI says no
		// descriptor is included, setDescriptorIncluded deletes the descriptor file, and the next
		// block then finds nothing to load. A parse failure leaves descriptorIncluded false
		// without deleting anything.
		if(bridgeXmiFile.exists()){
			try{
				setDescriptorIncluded(isDescriptorIncluded(DomUtilities.parse(bridgeXmiFile, false, false, false)));
			}catch(Exception e){
				//ignore
			}
		}
		if(descriptorFile.exists()){
			try{
				setDescriptorDocument(DomUtilities.parse(descriptorFile, false, false, false));
			}catch(Exception e){
				//ignore
			}
		}
		// The baseline is taken at construction, so a freshly created document reports hasChanged
		// as false.
		lastModified = umlFile.lastModified();
	}

	public File getDocumentWorkingFolder() {
		// Only the path is built in the constructor; the folder itself is created on first access.
		if(!documentWorkingFolder.exists()){
			documentWorkingFolder.mkdirs();
		}
		return documentWorkingFolder;
	}

	public UmlDocumentCompilerSettings getSettings() {
		return umlDocumentFactory.getSettings();
	}

	public UmlDocumentFactory getUmlDocumentFactory(){
		return umlDocumentFactory;
	}

	private RepositoryDescriptor descriptor;
	private File umlFile;
	private String name;
	private String documentName;
	private String displayName;
	private DocumentErrorHandler errorHandler;
	private EXMIErrorHandler exmiErrors;
	private long lastModified;
	private String uniqueId;
	private File bridgeXmiFile;
	private File bridgeXmiWithImportsFile;
	private File descriptorFile;
	private File documentWorkingFolder;
	private boolean descriptorIncluded;
	private DocumentInfo documentInfo;
	private ArrayList<BPMNDiagram> bpmnDiagrams;
	private UmlDocumentFactory umlDocumentFactory;

	public boolean hasChanged(){
		// Any difference counts as a change, older or newer. A missing file yields 0 from
		// File.lastModified, which also differs from a real baseline.
		return umlFile.lastModified() != lastModified;
	}
	
	public void resetLastModified(){
		lastModified = umlFile.lastModified();
	}
	
	public long lastModified(){
		return umlFile.lastModified();
	}
	
	public File getBridgeXmiFile() {
		return bridgeXmiFile;
	}

	public File getBridgeXmiWithImportsFile(){
		return bridgeXmiWithImportsFile;
	}

	public File getOriginalFile(){
		return umlFile;
	}

	public File getDescriptorFile(){
		return descriptorFile;
	}

	public String getAbsolutePath(){
		return FileUtilities.getAbsolutePath(umlFile);
	}
	
	public String getName(){
		return name;
	}
	
	public String toString(){
		return documentName;
	}

	public String getDisplayName(){
		return displayName;
	}

	public void renameTo(String name){
		if(!name.endsWith(".xml")){
			name += ".xml";
		}
	}

	public boolean hasDescriptor(){
		// Loads the descriptor from disk first if none is held yet. A loaded but empty descriptor
		// still counts as absent.
		readDescriptorDocument();
		return descriptor != null && !descriptor.isEmpty();
	}

	public RepositoryDescriptor getDescriptor(){
		return descriptor;
	}
	
	public Iterator<Deployment> getDeploymentIterator(){
		// Without a descriptor, a shared empty iterator is returned instead of null, so callers
		// can always loop.
		return descriptor == null ? EMPTY_ITERATOR : descriptor.getDeploymentIterator(); 
	}

	public Iterator<Deployment> getRunningDeploymentIterator(){
		return descriptor == null ? EMPTY_ITERATOR : descriptor.getRunningDeploymentIterator();
	}
	
	/**
	 * One instance is enough because the iterator holds no state.
	 */
	private static final EmptyIterator EMPTY_ITERATOR = new EmptyIterator();

	private  static class EmptyIterator implements Iterator<Deployment>{

		@Override
		public boolean hasNext() {
			return false;
		}

		@Override
		public Deployment next() {
			throw new NoSuchElementException();
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
			
		}
		
	}
	
	public void setDescriptorDocument(Document descriptorDocument){
		if(descriptorDocument != null){
			// The first call builds the descriptor, and later calls reset the existing object
			// rather than replacing it. A null document changes nothing.
			if(descriptor == null){
				descriptor = new RepositoryDescriptor(this, descriptorDocument);
			}else{
				descriptor.reset(descriptorDocument);
			}
			// The error handler of each composite and library is passed to the document handler's
			// addTo.
			for(Composite composite : descriptor.getComposites()){
				getErrorHandler().addTo(composite.getErrorHandler());
			}
			for(Library library : descriptor.getLibraries()){
				getErrorHandler().addTo(library.getErrorHandler());
			}
			// The list is rebuilt on every call, with one BPMNDiagram per BPMNDiagram element
			// found anywhere in the document, in document order.
			this.bpmnDiagrams.clear();
			NodeList bpmnDiagrams = descriptorDocument.getElementsByTagName("BPMNDiagram");
			int length = bpmnDiagrams.getLength();
			for (int i = 0; i < length; i++){
				Element diagram = (Element)bpmnDiagrams.item(i);
				this.bpmnDiagrams.add(new BPMNDiagram(diagram, this));
			}
		}
	}

	public String getDocumentName(){
		return documentName;
	}
	
	public boolean delete(){
		//delete also the backup/mdr file
		File bakFile = new File(umlFile.getParentFile(), umlFile.getName() + ".bak");
		if (bakFile.exists()){
			bakFile.delete();  
		}
		File mdrFile = new File(umlFile.getParentFile(), umlFile.getName() + ".mdr");
		if (mdrFile.exists()){
			mdrFile.delete();  
		}
		return umlFile.delete();
	}
	
	public boolean isActive(){
		// The document stays active until clearAll nulls documentName.
		return documentName != null; 
	}
	
	public void clearAll(){
		// Error logs are kept (false), then the names, document handler and descriptor are
		// dropped. The EXMI handler object survives.
		clear(false);
		name = null;
		documentName = null;
		displayName = null;
		errorHandler = null;
		descriptor = null;
	}
	
	public void clear(){
		clear(true);
	}
	
	/**
	 * clear all errors, does not delete descriptor objects
	 */
	public void clearAllErrors(){
		if(getErrorHandler() != null)	getErrorHandler().clear(true, true);
		if(getEXMIErrorHandler() != null)getEXMIErrorHandler().clear(true, true);
		if(descriptor != null){
			for(Composite composite : descriptor.getComposites()){
				composite.getErrorHandler().clear(true, true);
			}
			for(Library library : descriptor.getLibraries()){
				library.getErrorHandler().clear(true, true);
			}
		}
	}

	public DocumentInfo getDocumentInfo() {
		return documentInfo;
	}

	private void clear(boolean deleteErrorLog){	
		// getErrorHandler and getEXMIErrorHandler create their handlers on demand, so these calls
		// may instantiate them. clear() deletes error logs, while clearAll() keeps them.
		if(getErrorHandler() != null) getErrorHandler().clear(false, deleteErrorLog);
		if(getEXMIErrorHandler() != null) getEXMIErrorHandler().clear(false, deleteErrorLog);
		if(descriptor != null){
			descriptor.clear(deleteErrorLog);
		}
	}
	
	public boolean exists(){
		return umlFile != null && umlFile.exists();
	}
	
	public boolean canBuild(){
		return getBridgeXmiFile().exists();
	}
	
	protected void rename(String filename){
		File newFile = new File(umlFile.getParentFile(), filename);
		// umlFile changes only if the rename succeeds, but the names are recomputed from the
		// requested filename either way.
		if(umlFile.renameTo(newFile)){
			umlFile = newFile;
		}
		setName(filename, "");
	}

	protected void setName(){
		setName(umlFile.getName(), "");
	}

	protected void setName(String documentName, String extension){
		// Example: "Order.XMI" lowercases to a name ending in ".xmi", so documentName becomes
		// "Order". With a relative path of "sales", documentName becomes "sales/Order" and name
		// becomes "sales/Order.XMI".
		String lowerName = documentName.toLowerCase();
		if(lowerName.endsWith(".xml") || lowerName.endsWith(".xmi")){
			this.documentName = documentName.substring(0, lowerName.length() - 4).trim();
		}else{
			this.documentName = documentName.trim();
		}
		displayName = this.documentName + extension;
		//prefix the names with the parent path
		String relativePath;
		if(umlFile.getParentFile() == null){
			relativePath = "";
		}else{
			//show only relative path, use unix path separators
			relativePath = FileUtilities.getRelativePath(umlFile.getParentFile(), getSettings().getUmlSourceFolder());
			relativePath = relativePath.replace('\\','/');
		}
		// An empty relative path gets no slash, so files directly in the source folder have no
		// prefix.
		if(relativePath.length() > 0 && !relativePath.endsWith("/")){
			relativePath += "/";
		}
		this.documentName = relativePath + this.documentName;
		// Here documentName is the parameter, not the field, so name keeps the extension and any
		// untrimmed text.
		name = relativePath + documentName;
	}
	
	public int getErrorCount(){
		return getEXMIErrorHandler().getErrorCount() + getErrorHandler().getErrorCount();
	}
	
	public int getWarningCount(){
		return getEXMIErrorHandler().getWarningCount() + getErrorHandler().getWarningCount();
	}

	public int getErrorAndWarningCount(){
		return getEXMIErrorHandler().getErrorAndWarningCount() + getErrorHandler().getErrorAndWarningCount();
	}

	public Object getError(int idx){
		Object result;
		// Indexes the two handlers as one list, with EXMI entries first. With 3 EXMI entries, idx
		// 0 to 2 come from EXMI and idx 3 maps to index 0 of the document handler.
		if(idx < getEXMIErrorHandler().getErrorAndWarningCount()){
			result = getEXMIErrorHandler().getError(idx);
		}else{
			result = getErrorHandler().getError(idx - getEXMIErrorHandler().getErrorAndWarningCount());
		}
		return result;
	}
	
	public List<BuilderError> getAllErrorsAndWarnings(){
		// Only the document handler's entries are returned; EXMI errors are not included.
		return getErrorHandler().getAllErrorsAndWarnings();
	}

	public DocumentErrorHandler getErrorHandler(){
		// Because creation is lazy, this never returns null; after clearAll a new handler is made
		// on the next call.
		if(errorHandler == null){
			errorHandler = new DocumentErrorHandler(this);
		}
		return errorHandler;
	}

	public EXMIErrorHandler getEXMIErrorHandler(){
		if(exmiErrors == null){
			exmiErrors = new EXMIErrorHandler(this);
		}
		return exmiErrors;
	}
	
	public void serializeErrors(boolean writeEmptyFiles){
		getErrorHandler().serialize(writeEmptyFiles);
		getEXMIErrorHandler().serialize(writeEmptyFiles);
	}
 
	public int getErrorType(){
		// The EXMI type counts only when it is 2 or more. Example: EXMI 1 with document 0 gives 0,
		// and EXMI 4 with document 2 gives 4.
		if(getEXMIErrorHandler().getErrorType() >= 2){
			return Math.max(getErrorHandler().getErrorType(), getEXMIErrorHandler().getErrorType());
		}else{
			return getErrorHandler().getErrorType();
		}
	}

	public String getUniqueId(){
		return uniqueId;
	}

	public void readDescriptorDocument(){
		// Loads only when no descriptor is held. A failure is logged at finest level and leaves
		// the descriptor null, so the next call retries.
		if(descriptor == null){
			if(descriptorFile.exists()){
				try{
					setDescriptorDocument(DomUtilities.parse(descriptorFile, false, false));
				}catch(Exception e){
					logger.finest(e.getMessage());
					logger.throwing(getClass().getName(), "readDescriptorDocument", e);
				}
			}
		}
	}

	public static boolean isDescriptorIncluded(Document bridgeXmiDocument){
		// Reads boolean values named descriptor and BPMNDiagram from the root element, each
		// defaulting to false, and returns true if either is set.
		return  DomUtilities.getBoolean(bridgeXmiDocument.getDocumentElement(), "descriptor", false) ||
				DomUtilities.getBoolean(bridgeXmiDocument.getDocumentElement(), "BPMNDiagram", false);
	}

	public void setDescriptorIncluded(boolean descriptorIncluded){
		this.descriptorIncluded = descriptorIncluded;
		// When no descriptor is included, the descriptor is cleared with its error logs and
		// dropped, and its file is deleted, so readDescriptorDocument will not reload a stale one.
		if(!descriptorIncluded){
			if(descriptor != null){
				descriptor.clear(true);
				descriptor = null;
			}
			descriptorFile.delete();
		}
	}

	public boolean isDescriptorIncluded(){
		return descriptorIncluded;
	}

	public ArrayList<BPMNDiagram> getBPMNDiagrams(){
		return bpmnDiagrams;
	}

	public void setBPMNDiagrams(ArrayList<BPMNDiagram> bpmnDiagrams){
		// Replaces the list reference; a later setDescriptorDocument clears and refills whichever
		// list is held.
		this.bpmnDiagrams = bpmnDiagrams;
	}

	public ArrayList<UmlDocument> getAllUmlDocuments(){
		ArrayList<UmlDocument> allUmlDocuments = new ArrayList<>();
		// The result starts with this document, followed by its includes depth-first.
		readSources(this, allUmlDocuments);
		return allUmlDocuments;
	}

	public int getType() {
		return getTreeType(DocumentTypes.UML_FILE);
	}

	protected int getTreeType(int offset){
		int result;
		int errorType = getErrorType();
		// The highest set bit decides, checking 8, then 4, then 2. Example: errorType 6 has bit 4
		// set, so the result is offset + 3. With none of these bits set, errorType (0 or 1) is
		// added directly.
		if((errorType & 8) != 0){
			result = offset + 4;
		}else if((errorType & 4) != 0){
			result = offset + 3;
		}else if((errorType & 2) != 0){
			result = offset + 2;
		}else{
			result = offset + errorType;
		}
		return result;
	}

	public Object getChild(int index){return null;}

	public int getChildCount(){return 0;}

	public boolean isLeaf(){return false;}

	public int getIndexOfChild(Object child){return 0;}

	private void readSources(UmlDocument umlDocument, ArrayList<UmlDocument> allUmlDocuments){
		// contains relies on id-based equals, so shared or cyclic includes are visited once. Ids
		// the factory cannot resolve are skipped.
		if(!allUmlDocuments.contains(umlDocument)){
			allUmlDocuments.add(umlDocument);
			DependsFile dependsFile = umlDocument.getDocumentInfo().getDependsFile();
			for(IncludesFile includesFile : dependsFile.getIncludesFiles().values()){
				UmlDocument importedDocument = umlDocument.getUmlDocumentFactory().getUmlDocumentById(includesFile.getUmlFileID());
				if(importedDocument != null){
					readSources(importedDocument, allUmlDocuments);
				}
			}
		}
	}
	
	public boolean equals(Object obj){
		// Equality and hashCode both use only the unique id, so two instances for the same id are
		// interchangeable in lists and sets; the id must not be null.
		return obj instanceof UmlDocument && getUniqueId().equals(((UmlDocument)obj).getUniqueId());
	}
	
	public int hashCode(){
		return getUniqueId().hashCode();
	}

}
