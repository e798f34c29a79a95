package ch.e2e.builder.compiler.document.importer;

import ch.e2e.builder.compiler.tools.CompilerConstants;
import ch.e2e.builder.compiler.uml.BridgePackage;
import ch.e2e.builder.compiler.uml.DataModel;
import ch.e2e.dom.DomUtilities;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds an imported model document together with its destination file.
 */
public class ImportModel {
	private Document model;
	private File destination;
	private boolean create;
	private String name;
	private DataModel dataModel;
	private List<String> sharedPackages;
	private OldIds oldIds;
	
	public ImportModel(String name, File destination) {
		this.name = name;
		this.destination = destination;
		this.create = false;
	}
	
	public ImportModel(String name) {
		this(name, getDestinationFile(name));
	}
	
	/**
	 * Creates a proper destination filename within the filespace of 
	 * the <code>imports</code> folder.
	 * @param name the name of the model import without file extension
	 * @return the filename for the model
	 */
	public static File getDestinationFile(String name) {
		File importsFolder = new File(CompilerConstants.getSourceFolder(), "imports/");
		return new File(importsFolder, name + ".import.xml"); 
	}

	public String getName() {
		return this.name;
	}
	
	public Document getModel() {
		return this.model;
	}

	public void setModel(Document model) {
		this.model = model;
	}

	public boolean hasModel() {
		return this.model != null;
	}

	public File getDestination() {
		return this.destination;
	}
	
	public void setDestination(File destination) {
		this.destination = destination;
	}

	public boolean isCreate() {
		return this.create;
	}
	
	public void setCreate(boolean create) {
		this.create = create;
	}
	
	public void serialize(boolean readOnly) throws IOException, TransformerException {
		this.serialize(this.destination, readOnly);
	}
	
	public void serialize(boolean readOnly, Transformer transformer) throws IOException, TransformerException {
		this.serialize(this.destination, readOnly, transformer);
	}
	
	public void serialize(File destination, boolean readOnly) throws IOException, TransformerException {
		this.serialize(destination, readOnly, null);
	}
	
	/**
	 * Persists the model to the destination file.
	 * @throws IOException 
	 * @throws TransformerException 
	 */
	public void serialize(File destination, boolean readOnly, Transformer transformer) throws IOException, TransformerException {
		this.replaceOldIds();

		this.doBackup(true);
		DOMResult result = new DOMResult();
		Logging.logger.info("serializing '" + this.name + "' to '" + destination.getAbsolutePath() + "'.");
		if (!destination.getParentFile().exists()) {
			destination.getParentFile().mkdirs();
		}
		
		if (transformer != null) {
			File tmp = File.createTempFile("importModelSerializeSource", ".xml");
			DomUtilities.serialize(tmp, this.model, false);
			transformer.transform(new StreamSource(tmp), result);
			this.model = (Document) result.getNode();
			tmp.delete();
		}
		
		DomUtilities.serialize(destination, this.model, true);
		if (readOnly) destination.setReadOnly();
	}
	
	public class OldIds {
		public String newModelId;
		public String oldProjectId;
		public String oldModelId;
	}

	public OldIds getOldIds() {
		if (this.model == null) return null;

		if (this.oldIds == null) {
			try {
				this.oldIds = new OldIds();
				Element transformationModelElement = (Element) DomUtilities.evaluate(this.model.getDocumentElement(), "/XMITransformationModel", XPathConstants.NODE);
				this.oldIds.newModelId = transformationModelElement.getAttribute("xmi:id");
				if (this.destination.exists() && this.destination.length() > 0) {
					Document oldDocument = DomUtilities.parse(this.destination, false, false, true);
					String oldModelId = (String) DomUtilities.evaluate(oldDocument.getDocumentElement(), "/xmi:XMI/uml:Model/@xmi:id", XPathConstants.STRING);
					String oldProjectId = (String) DomUtilities.evaluate(oldDocument.getDocumentElement(), "/xmi:XMI/xmi:Extension/filePart[@type='BINARY'][starts-with(@name,'PROJECT-')]/@name", XPathConstants.STRING);

					if (oldModelId != null && !oldModelId.equals("")) {
						this.oldIds.oldModelId = oldModelId;
					}
					if (oldProjectId != null && !oldProjectId.equals("")) {
						this.oldIds.oldProjectId = oldProjectId;
					}
				}
			}
			catch (Exception e) {
				this.oldIds = null;
				e.printStackTrace();
			}
		}
		return this.oldIds;
	}
	
	List<OldIds> oldIdsList = new ArrayList<>(); 
	
	public void setOldIdsList(List<OldIds> oldIdsList) {
		this.oldIdsList = oldIdsList;
	}
	
	private void replaceOldIds() {
		try {
			Element transformationModelElement = (Element) DomUtilities.evaluate(this.model.getDocumentElement(), "/XMITransformationModel", XPathConstants.NODE);
			OldIds thisOldIds = this.getOldIds();
			if (thisOldIds != null) {
				if (thisOldIds.oldModelId != null) {
					transformationModelElement.setAttribute("xmi:id", thisOldIds.oldModelId);
					NodeList mountedOns = (NodeList) DomUtilities.evaluate(this.model.getDocumentElement(), "//@mountedOn", XPathConstants.NODESET);
					int length = mountedOns.getLength();
					for (int i = 0; i < length; i++) {
						Attr attribute = (Attr) mountedOns.item(i);
						attribute.setValue(thisOldIds.oldModelId);
					}
				}
				if (thisOldIds.oldProjectId != null) {
					transformationModelElement.setAttribute("projectID", thisOldIds.oldProjectId);
				}
			}

			for (OldIds oldIds : this.oldIdsList) {
				if (oldIds.oldModelId != null) {
					Element moduleElement = (Element) DomUtilities.evaluate(transformationModelElement, "mountTable/module[@moduleId='" + oldIds.newModelId + "']", XPathConstants.NODE);
					if (moduleElement != null) {
						moduleElement.setAttribute("moduleId", oldIds.oldModelId);
						if (oldIds.oldProjectId != null) {
							moduleElement.setAttribute("projectID", oldIds.oldProjectId);
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Renames an existing, non-empty destination file to its backup name,
	 * or deletes it if no backup name can be derived.
	 */
	public void doBackup(boolean delete) {
		if (this.destination.exists() && this.destination.length() > 0) {
			String backupName = this.findDestinationBackupName();
			if (backupName == null) {
				this.destination.delete();
			}
			else {
				File backupFile = new File(this.destination.getParentFile(), backupName);
				if (backupFile.exists()) backupFile.delete();
				this.destination.renameTo(backupFile);
			}
		}
	}
	
	/**
	 * Returns a reference to the underlying source model.
	 * @return a <code>DataModel</code> instance
	 */
	public DataModel getDataModel() {
		return this.dataModel;
	}
	
	/**
	 * Sets the source model instance.
	 * @param dataModel a <code>DataModel</code> instance
	 */
	public void setDataModel(DataModel dataModel) {
		this.dataModel = dataModel;
		this.sharedPackages = new ArrayList<String>();
		for (BridgePackage bridgePackage : this.dataModel.getSharedPackages()) {
			this.sharedPackages.add(bridgePackage.getName());
		}
	}
	
	/**
	 * Adds a shared package to the list of packages.
	 * @param name the fully qualified name of the package
	 */
	public void addSharedPackage(String name) {
		if (this.sharedPackages == null) {
			this.sharedPackages = new ArrayList<String>();
		}
		this.sharedPackages.add(name);
	}
	
	/**
	 * Returns the fully qualified names for packages that are to be
	 * treated as shared.
	 * @return a <code>List</code> of package names as <code>String</code>
	 */
	public List<String> getSharedPackages() {
		return this.sharedPackages;
	}
	
	/**
	 * Sets the list of packages as names.
	 * @param sharedPackages a <code>List</code> of fully qualifed package names as <code>String</code> that are shared
	 */
	public void setSharedPackages(List<String> sharedPackages) {
		this.sharedPackages = sharedPackages;
	}
	
	/**
	 * Derives the backup file name by replacing the destination's last extension with ".bak".
	 * @return the backup file name, or <code>null</code> if the destination name has no extension
	 */
	private String findDestinationBackupName() {
		String name = null;
		int index = this.destination.getName().lastIndexOf('.');
		if (index != -1) {
			name = this.destination.getName().substring(0, index) + ".bak";
		}
		
		return name;
	}
	
	public Element getDestinationExtensionElement() {
		return ExtensionElement.getExtensionImportedElement(this.getDestination());
	}
}
