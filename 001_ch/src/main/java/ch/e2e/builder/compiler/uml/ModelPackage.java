/*
 * Builds a tree of packages, each wrapping a BridgePackage and holding its own UML elements. Child
 * packages are found by name, and adding a child also adds its BridgePackage to this package's
 * origin, so both trees grow together.
 */
package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ModelPackage 
{
	private BridgePackage origin;
	private List<UmlElement> umlElements;
	private HashMap<String, ModelPackage> packages;
	
	public ModelPackage(BridgePackage origin)
	{
		this.origin = origin;
		this.umlElements = new ArrayList<UmlElement>();
		this.packages = new HashMap<String, ModelPackage>();
	}
	
	public BridgePackage getOrigin()
	{
		return this.origin;
	}
	
	public void addUmlElement(UmlElement umlElement)
	{
		this.umlElements.add(umlElement);
	}
	
	public List<UmlElement> getUmlElements()
	{
		return this.umlElements;
	}
	
	public ModelPackage addPackage(BridgePackage bridgePackage)
	{
		ModelPackage value = new ModelPackage(bridgePackage);
		// Children are keyed by name. Adding a second child with the same name replaces the first
		// in this map.
		this.packages.put(bridgePackage.getName(), value);
		
		// This also adds the package to the origin, so the wrapped bridge tree gets the same
		// child.
		this.origin.addPackage(bridgePackage);
		return value;	 
	}
	
	public ModelPackage getPackage(String name)
	{
		return this.packages.get(name);
	}
	
	public Collection<ModelPackage> getPackages()
	{
		return this.packages.values();
	}
}
