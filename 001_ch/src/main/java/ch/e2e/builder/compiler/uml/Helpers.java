/*
 * Lazily creates and keeps one instance each of the element helper and the stereotype, packages,
 * module and XMI id factories. It passes itself to the default implementations so they can reach
 * one another through it.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.base.tools.XmiIDFactory;

public class Helpers {
	private ElementHelper elementHelper;
	private StereotypeFactory stereotypeFactory;
	private PackagesFactory packagesFactory;
	private ModuleFactory moduleFactory;
	private XmiIDFactory xmiIDFactory;

	public ElementHelper getElementHelper() {
		if(this.elementHelper == null) {
			this.elementHelper = new DefaultElementHelper(this);
		}

		return this.elementHelper;
	}

	public StereotypeFactory getStereotypeFactory() {
		if(this.stereotypeFactory == null) {
			this.stereotypeFactory = new DefaultStereotypeFactory(this);
		}

		return this.stereotypeFactory;
	}

	public PackagesFactory getPackagesFactory() {
		if(this.packagesFactory == null) {
			this.packagesFactory = new DefaultPackagesFactory(this);
		}
		
		return this.packagesFactory;
	}
	
	public ModuleFactory getModuleFactory() {
		if(this.moduleFactory == null)
			this.moduleFactory = new DefaultModuleFactory(this);
		
		return this.moduleFactory;
	}
	
	public XmiIDFactory getXmiIDFactory() {
		if(this.xmiIDFactory == null)
			this.xmiIDFactory = new XmiIDFactory();
		
		return this.xmiIDFactory;
	}
	
	/**
	 * Because reset goes through the getters, it first builds any helper not yet created and then
	 * resets it, in the fixed order module, element, stereotype, packages, XMI id.
	 */
	public void reset() {
		getModuleFactory().reset();
		getElementHelper().reset();
		getStereotypeFactory().reset();
		getPackagesFactory().reset();
		getXmiIDFactory().reset();
	}
}
