package ch.e2e.builder.compiler.uml;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

/**
 * This class contains all information about the modules needed in the model.
 */
public abstract class ModuleFactory 
{
	// Member fields
	private HashMap<URI, Module> modules = new HashMap<URI, Module>();
	private Helpers helpers;
	
	/**
	 * The constructor of the <code>ModuleFactory</code> class
	 * 
	 * @param helpers The helpers needed to create new classes.
	 */
	protected ModuleFactory(Helpers helpers)
	{
		this.helpers = helpers;
	}
	
	/**
	 * Creates a new, empty <code>Module</code> object.
	 * The created module is not registered in the ModuleFactory.
	 *
	 * @param key The name of the module.
	 * @return The created module.
	 */
	public Module createModule(String key) 
	{
		return new Module(key, this.helpers);
	}
	
	/**
	 * Returns a module.
	 * 
	 * @param file The module as a file handle.
	 * @return The modelule as a <code>Module</code> object.
	 */
	public Module getModule(File file, String moduleId) 
	{
		URI uri = file.toURI();
		Module result = modules.get(uri);
		
		if (result == null)
		{
			result = new Module(file.getName(), moduleId, helpers);
			result.setURI(uri);
			modules.put(uri, result);
		}
		return result; 
	}

	/**
	 * Returns the module registered for the URI or creates a new one based on
	 * the module descriptor.
	 *
	 * @param uri Unique Resource Name.
	 * @param moduleDescriptor The object which describes the Module
	 * @return The module as a <code>Module</code> object.
	 */
	public Module getModule(URI uri, Object moduleDescriptor) 
	{
		Module result = modules.get(uri);
		
		if (result == null) {
			result = createModule(moduleDescriptor);
			
			if (result != null) {
				modules.put(uri, result);
			}
		}
		return result; 
	}
	
	/**
	 * Resets the internal module tables.
	 */
	public void reset() {
		modules.clear();
	}
	
	public abstract Module createModule(Object moduleDescriptor);	
}
