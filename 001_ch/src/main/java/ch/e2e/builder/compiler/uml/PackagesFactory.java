package ch.e2e.builder.compiler.uml;

import java.util.HashMap;
import java.util.List;

/**
 * This class contains all information about the packages needed in the model. It
 * holds a list of the packages and creates them appropriately.
 */
public abstract class PackagesFactory  
{
	// build in variables
	public static final String PACKAGES_KEY				= "ch.e2e.builder.compiler.uml.packages";
	
	public static final String PACKAGE_ALIASES          = "Aliases";
	public static final String PACKAGE_BACKEND_INTERFACES = "Backend Interfaces";
	public static final String PACKAGE_BACKEND_SERVICES = "Backend Services";
	public static final String PACKAGE_BASETYPES        = "Base Types";
	public static final String PACKAGE_BASECOMPONENT	= "Base Components";
	public static final String PACKAGE_CUSTOMIZATION    = "E2E Customizations";
	public static final String PACKAGE_DEPLOYMENT		= "File View";
	public static final String PACKAGE_COMPONENT		= "Component View";
	public static final String PACKAGE_COMPONENTS		= "Components";
	public static final String PACKAGE_ARTIFACTS		= "Artifacts";
	public static final String PACKAGE_RESOURCES		= "Resources";
	public static final String PACKAGE_SERVICES         = "Services";
	public static final String PACKAGE_TEMPLATES		= "Templates";
	public static final String PACKAGE_TEST_SERVICES    = "Test Services";
	public static final String PACKAGE_IMPORTED_TYPES   = "Imported Types";
	public static final String PACKAGE_LIBRARIES		= "Libraries";
	
	
	// Member fields

	/**
	 * The helpers needed for creating other model elements.
	 */
	private Helpers helpers;
	private HashMap<String, BridgePackage> packageMap;
	
	/**
	 * Returns the helpers needed to create new model elements.
	 *  
	 * @return The helpers.
	 */
	protected Helpers getHelpers()
	{
		return helpers;
	}
	
	/**
	 * The constructor for the <code>PackagesFactory</code> class.
	 * 
	 * @param helpers The helpers needed to create new model elements.
	 */
	protected PackagesFactory(Helpers helpers)
	{
		this.helpers = helpers;
		this.packageMap = new HashMap<String, BridgePackage>();
	}
	
	/**
	 * Removes all packages from the <code>PackagesFactory</code>.
	 */
	public void reset()
	{
		// Only the cache is cleared; packages already added to their parents stay there.
		packageMap.clear();
	}
	
	/**
	 * Returns the package for the passed key or <code>null</code> if the package is not found.
	 * 
	 * @param key The key of the package.
	 * @return The package or null.
	 */
	public BridgePackage getPackage(String key)
	{
		return getPackage(key, null);
	}
	
	/**
	 * Returns the package for the passed key or <code>null</code> if the package is not found.
	 * 
	 * @param key The key of the package.
	 * @return The package or null.
	 */
	public final BridgePackage getPackage(String key, BridgeStereotype stereotype)
	{
		BridgePackage result = packageMap.get(createFullQualifiedKey(key));
		
		// On a cache miss the subclass search runs. Only found packages are cached, so a key that
		// is not found is searched again on every call.
		if (result == null)	{
			result = findPackage(key, stereotype);
			if (result != null)	{
				addPackage(result);
			}
		}
		return result;
	}
	
	/**
	 * Returns the package for the passed key or <code>null</code> if the package is not found.
	 * 
	 * @param key The key of the package.
	 * @return The package or null.
	 */
	public BridgePackage getPackage(BridgePackage parent, String key, BridgeStereotype stereotype)
	{
		return getPackage(parent.getKey() + '/' + key, stereotype);
	}
	
	/**
	 * Creates the packages of a slash separated key below the parent package.
	 * 
	 * @param key
	 * @param parent
	 * @return The innermost created package.
	 */
	public BridgePackage createPackages(String key, BridgePackage parent, BridgeStereotype stereotype)
	{
		BridgePackage result = parent;
		
		// The root prefix is removed so the key is taken relative to the parent, e.g. "Model/A/B"
		// with root key "Model" creates A below the parent and then B below A.
		if (key.startsWith(getRootPackage().getKey() + '/')) {
			key = key.substring(getRootPackage().getKey().length()+1);
		}
		String[] names = key.split("/");
		for (String s : names)
		{
			// A new package is created for every segment, even if one with that key exists; the
			// map entry for that key is then replaced.
			result = createPackage(s, result, stereotype);
		}
		return result;
	}

	protected abstract BridgePackage findPackage(String key, BridgeStereotype stereotype);
	
	public abstract List<BridgePackage> getRepositoryPackages();
	
	public abstract List<BridgePackage> getInternalRootPackages();
	
	/**
	 * Returns the package of the deployment diagram. It is not where the deployment classes are contained.
	 * 
	 * @return The package of the deployment diagram.
	 */
	public abstract BridgePackage getDeploymentDiagramPackage();
	
	
	public BridgePackage getInternalComponentDiagramPackage()
	{
		BridgePackage componentPackage = getComponentDiagramPackage();
		
		// A diagram package owned by a module is not used here; a "Component View" package with
		// the Repository stereotype is created below the root instead.
		if (componentPackage.getModule() != null) {
			componentPackage = createPackages(PACKAGE_COMPONENT, getRootPackage(), getHelpers().getStereotypeFactory().getStereotype("Repository"));
		}
		return componentPackage;
	}
	
	/**
	 * Returns the package of the deployment diagram.
	 * 
	 * @return The package of the deployment diagram.
	 */
	public BridgePackage getInternalDeploymentDiagramPackage()
	{
		BridgePackage deploymentPackage = getDeploymentDiagramPackage();
		
		if (deploymentPackage.getModule() != null) {
			deploymentPackage = createPackages(PACKAGE_DEPLOYMENT, getRootPackage(), getHelpers().getStereotypeFactory().getStereotype("Repository"));
		}
		return deploymentPackage;			
	}
	
	/**
	 * Returns the package of the component diagram.
	 * 
	 * @return The package of the component diagram.
	 */
	public abstract BridgePackage getComponentDiagramPackage();

	protected void addPackage(BridgePackage bridgePackage)
	{
		// Packages that belong to a module are stored under the module name plus the full key.
		// Lookups in getPackage never add this prefix, so they do not find such packages in the
		// map.
		String key = createFullQualifiedKey(bridgePackage.getKey());
		if (bridgePackage.getModule() != null) {
			key = bridgePackage.getModule().getName() + '/' + key;
		} 
		packageMap.put(key, bridgePackage);
	}

	/**
	 * Builds the lookup key used by the package map. A key that is neither the root key nor starts
	 * with the root key and a slash gets the root key prefixed, e.g. with root key "Model",
	 * "Components" becomes "Model/Components" and "Model/Components" is kept as it is. If the root
	 * package has no key yet, its name is taken and stored as its key first.
	 */
	private String createFullQualifiedKey(String key)
	{
		String rootKey = getRootPackage().getKey(); 
		if (rootKey == null) {
			rootKey = getRootPackage().getName();
			getRootPackage().setKey(rootKey);
		}
		if (!key.equals(rootKey) && !key.startsWith(rootKey + '/')) {
			key = rootKey + '/' + key;
		}

		return key;
	}
	
	protected BridgePackage internalGetPackage(String key)
	{
		return packageMap.get(key);
	}
	
	protected BridgePackage createPackage(String name, BridgePackage parent, BridgeStereotype stereotype)
	{
		BridgePackage result = new BridgePackage(name, null, getHelpers());
			
		result.setKey(parent.getKey() + '/' + name);
		result.setStereotype(stereotype);
		parent.addPackage(result);
		addPackage(result);
		return result;
	}
	
	public abstract BridgePackage createRootPackage();
	
	public abstract void setElementPackage(UmlElement element, Object packageKey);

	public abstract void setStereotypePackage(BridgeStereotype bridgeStereotype);

	public abstract BridgePackage getRootPackage();

	public abstract void createReference(BridgePackage result) throws Exception;
}
