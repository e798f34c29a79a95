package ch.e2e.builder.compiler.uml;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class represents an EA module.
 */
public class Module 
{
	// Member fields
	private String name;
	private String moduleId;
	/**
	 * The name of the extender
	 */
	private String extender;
	private String extenderVersion;
	private ArrayList<String> mountPoints;
	private URI uri;
	private Helpers helpers;

	/**
	 * Returns the helpers needed to create classes of the different types.
	 * 
	 * @return The helpers.
	 */
	public Helpers getHelpers()
	{
		return helpers;
	}
	/**
	 * The constructor for the <code>Module</code> class.
	 * 
	 * @param name
	 *            The name of the module.
	 * @param helpers
	 *            The helpers used to create classes.
	 */
	protected Module(String name, Helpers helpers)
	{
		this(name, name, helpers);
	}

	/**
	 * The constructor for the <code>Module</code> class.
	 * 
	 * @param name
	 *            The name of the module.
	 * @param moduleId
	 * 			  The ID of the Module.
	 * @param helpers
	 *            The helpers used to create classes.
	 */
	protected Module(String name, String moduleId, Helpers helpers)
	{
		this.name = name;
		this.moduleId = moduleId;
		this.helpers = helpers;
		this.mountPoints = new ArrayList<String>();
	}

	/**
	 * Returns the name of the module.
	 * 
	 * @return The name of the module.
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Gets the name of the extender which handles the extra tagged value of
	 * this model element.
	 * 
	 * @return The name of the extender.
	 */
	public String getExtender()
	{
		return extender;
	}

	/**
	 * Sets the name of the extender which handles the extra tagged value of
	 * this model element.
	 * 
	 * @param extender
	 *            The name of the extender.
	 */
	public void setExtender(String extender)
	{
		this.extender = extender;
	}

	/**
	 * Gets the version of the extender which handles the extra tagged value of
	 * this model element.
	 * 
	 * @return The version of the extender.
	 */
	public String getExtenderVersion()
	{
		return extenderVersion;
	}

	/**
	 * Sets the version of the extender which handles the extra tagged value of
	 * this model element.
	 * 
	 * @param extenderVersion
	 *            The version of the extender.
	 */
	public void setExtenderVersion(String extenderVersion)
	{
		this.extenderVersion = extenderVersion;
	}

	/**
	 * Returns <code>true</code> if the module mounts the specified package.
	 * 
	 * @param mountPointID
	 *            The ID of the package to test.
	 * @return <code>true</code> if the module mounts the specified package.
	 */
	public boolean containsMountPoint(String mountPointID)
	{
		return mountPoints.contains(mountPointID);
	}

	/**
	 * Returns a list of mount point ids in the module.
	 * 
	 * @return The list of mount points.
	 */
	public ArrayList<String> getMountPoints()
	{
		return mountPoints;
	}

	/**
	 * Adds a new mount point to the module. If the mount point is already set,
	 * no new one is created.
	 * 
	 * @param mountPointId The mount point entry.
	 */
	public void addMountPointId(String mountPointId)
	{
		if (!mountPoints.contains(mountPointId))		
		{
			mountPoints.add(mountPointId);
		}
	}

	/**
	 * Gets the unique resource identifier.
	 * 
	 * @return The Unique Resource Identifier.
	 */
	public URI getURI()
	{
		return uri;
	}

	/**
	 * Sets the unique resource identifier.
	 * 
	 * @param uri
	 *            The Uinique Resource Identifier.
	 */
	public void setURI(URI uri)
	{
		this.uri = uri;
	}

	/**
	 * Test the equality of two <code>Module</code> objects.
	 * Two <code>Module</code> objects are equal, if both
	 * are the same instance.
	 * 
	 * @param obj The other object to compare with this <code>Module</code> instance.
	 * @return Returns <code>true</code>, if this module is the same as the supplied one,
	 * <code>false</code> otherwise.
	 */
	public boolean equals(Object obj) {
		return ((obj != null) && super.equals(obj));
	}
	public Element toXmi(Document ownerDocument, String rootElementID, String modelFolder)
	{
		Element moduleElement = ownerDocument.createElement("module");
		
		moduleElement.setAttribute("autoloadType", "ALWAYS_LOAD");
		moduleElement.setAttribute("loadIndex", "false");
		moduleElement.setAttribute("readOnly", "true");
		moduleElement.setAttribute("requiredVersion", "-1");
		LogicalPathGenerator path = new LogicalPathGenerator(
				System.getProperty("ch.e2e.builder.application.home"), 
				modelFolder);
		String uri = path.translate(this.uri);
		
		moduleElement.setAttribute("resource", uri);
		moduleElement.setAttribute("moduleId", this.moduleId);

		Collections.sort(mountPoints);
		for (String mountPoint : this.mountPoints)
		{
			Element mountElement = ownerDocument.createElement("mount"); 
			mountElement.setAttribute("mountPoint", mountPoint);
			if (rootElementID != null)
			{
				mountElement.setAttribute("mountedOn", rootElementID);
			}
			moduleElement.appendChild(mountElement);
		}
		
		return moduleElement;
	}
}
