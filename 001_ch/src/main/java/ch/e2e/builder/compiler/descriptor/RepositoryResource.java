package ch.e2e.builder.compiler.descriptor;

import ch.e2e.builder.base.error.AbstractErrorHandler;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.dom.DomUtilities;
import ch.e2e.util.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.w3c.dom.Element;

public class RepositoryResource extends DescriptorElement {
	
	private String targetFolder;
	private String templatesFolder;
	private String name;
	private ArrayList<String> stereotypes;
	private boolean flatten;
	
	private DescriptorElement parent;

	/**
	 * Creates a new instance of RepositoryResource
	 * @param xmlElement XML configuration.
	 * @param parent parent node.
	 */
	public RepositoryResource(Element xmlElement, DescriptorElement parent) {
		super(xmlElement);
		this.parent = parent;
		name = xmlElement.getAttribute("name");
		// setTargetFolder turns backslashes into '/' and appends a trailing slash, for example
		// "out\gen" becomes "out/gen/". An empty string stays empty and null stays null.
		targetFolder = xmlElement.hasAttribute("targetFolder") ? xmlElement.getAttribute("targetFolder") : null;
		setTargetFolder(targetFolder);
		templatesFolder = xmlElement.hasAttribute("templatesFolder") ?  xmlElement.getAttribute("templatesFolder") : null; 
		try {
			// If the stereotypes cannot be parsed, the list is empty rather than null.
			stereotypes = new ArrayList(Arrays.asList(StringTools.createStringArray(xmlElement.getAttribute("stereotypes"))));
		}
		catch (ParseException e) {
			stereotypes = new ArrayList();
		}
		flatten = DomUtilities.getBoolean(xmlElement, "flatten", false);
	}
	
	@Override
	public UmlDocument getUmlDocument() {
		return getParent().getUmlDocument();
	}
	
	/**
	 * Get parent node.
	 * @return parent.
	 */
	public DescriptorElement getParent() {
		return parent;
	}
	
	/**
	 * Get target folder.
	 * @return target folder.
	 */
	public String getTargetFolder() {
		return targetFolder;
	}
	
	/**
	 * Get name.
	 * @return name.
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Set name.
	 * @param name name.
	 */
	void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Get target file.
	 * @param repositoryFolder repository folder.
	 * @return The target file.
	 */
	public File getTargetFile(File repositoryFolder) {
		// The name may contain subfolders, and flatten keeps only its last segment. For example,
		// with target folder "gen/" and name "a/b/c.txt", the result is repositoryFolder/gen/c.txt
		// when flattened and repositoryFolder/gen/a/b/c.txt otherwise.
		File targetFolder = this.targetFolder != null ? new File(repositoryFolder, this.targetFolder) : repositoryFolder;
		String name = this.name;
		File targetFile = new File(targetFolder, name);
		if (flatten) {
			name = targetFile.getName();
			targetFile = new File(targetFolder, name);
		}
		return targetFile;
	}
		
	/**
	 * Set target folder.
	 * @param targetFolder target folder.
	 */
	void setTargetFolder(String targetFolder) {
		if (targetFolder != null) {
			targetFolder = targetFolder.replace('\\', '/');
			if (targetFolder.length() > 0 && !targetFolder.endsWith("/")) {
				targetFolder += '/';
			}
		}
		this.targetFolder = targetFolder;
	}
	
	/**
	 * Set templates folder.
	 * @param templatesFolder templates folder.
	 */
	void setTemplatesFolder(String templatesFolder) {
		this.templatesFolder = templatesFolder;
	}
	
	/**
	 * Apply resource to target files.
	 * @param handler error handler.
	 * @return The set of target files.
	 * @throws IOException IO error.
	 */
	public Set<String> applyToTargetFiles(Consumer<Map.Entry<String, InputStream>> consumer, AbstractErrorHandler handler) throws IOException {
		// The target path is folder + name joined as plain text, which is why the folder is given
		// a trailing slash; for example, "gen/" + "b.txt". A missing template still yields the
		// path, but the consumer is not called. The stream is closed once the consumer returns, so
		// the consumer must read it before returning.
		String name = this.name;
		File file = getTemplateFile();
		if (flatten) {
			name = file.getName();
		}
		Set<String> targetFiles = new HashSet<String>();
		String folder = targetFolder != null ? targetFolder : "";
		if (file.exists()) {
			try (InputStream inputStream = new FileInputStream(file)) {
				consumer.accept(new AbstractMap.SimpleEntry<>(folder + name, inputStream));
				targetFiles.add(folder + name);
			}
		}
		else {
			targetFiles.add(folder + name);
		}
		return targetFiles;
	}
	
	/**
	 * Get template file.
	 * @return The template file.
	 */
	public File getTemplateFile() {
		// The templates folder is resolved relative to the project folder, and by default is the
		// project folder itself.
		File projectHome = getUmlDocument().getSettings().getProjectFolder();
		File templatesFolder = this.templatesFolder != null ? new File(projectHome, this.templatesFolder) : projectHome;
		
		return createTemplateFile(templatesFolder);
	}
	
	/**
	 * Create template file
	 * @param templatesFolder templates folder.
	 * @return The template file.
	 */
	protected File createTemplateFile(File templatesFolder) {
		return new File(templatesFolder, name);
	}


	/**
	 * Get templates folder.
	 * @return templates folder.
	 */
	protected String getTemplatesFolder() {
		return templatesFolder;
	}


	/**
	 * Get stereotypes.
	 * @return stereotypes.
	 */
	protected ArrayList<String> getStereotypes() {
		return stereotypes;
	}


	/**
	 * Determine whether resource shall be flatten.
	 * @return The flatten value: true - flatten; false - do not flatten.
	 */
	boolean isFlatten() {
		return flatten;
	}

}
