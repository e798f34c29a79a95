/*
 * Maps slash-separated package keys onto BridgePackages under a root "Data" that is created on
 * first request, and links each created package to the EBM package of the same name under its
 * parent. findPackage prefixes keys with the root name and builds the missing levels below the
 * nearest known ancestor. createPackageKey derives keys from EBM parent chains, so elements and
 * stereotypes land in the matching package.
 */
package ch.e2e.builder.compiler.uml;

import ch.e2e.builder.compiler.models.EBMElement;
import ch.e2e.builder.compiler.models.EBMElementInterface;
import ch.e2e.builder.compiler.models.EBMHelper;
import ch.e2e.builder.compiler.models.EBMPackage;
import ch.e2e.builder.compiler.models.EBMStereotype;

import java.util.List;

public class DefaultPackagesFactory extends PackagesFactory {

	private BridgePackage root;

	public DefaultPackagesFactory(Helpers helpers) {
		super(helpers);
	}

	@Override
	public List<BridgePackage> getRepositoryPackages() {
		return null;
	}

	@Override
	public List<BridgePackage> getInternalRootPackages() {
		return null;
	}

	@Override
	protected BridgePackage findPackage(String key, BridgeStereotype stereotype) {

		BridgePackage result;

		// Keys are made relative to the root, so "Base Types" becomes "Data/Base Types", while
		// "Data" and keys starting with "Data/" are left as they are.
		if (!key.equals(getRootPackage().getName()) && !key.startsWith(getRootPackage().getName() + '/')) {
			key = getRootPackage().getName() + '/' + key;
		}

		int index = key.lastIndexOf('/');
		if (index == -1) {
			// Reached only for the key "Data" itself, since every prefixed key contains a slash.
			result = createPackage(key, getRootPackage(), stereotype);
		} else {
			String newKey = key.substring(0, index);
			// Walks up to the nearest ancestor key that internalGetPackage resolves. For
			// "Data/A/B/C" with only "Data/A" known, newKey goes "Data/A/B" then "Data/A", and
			// createPackages gets "B/C" under it.
			BridgePackage parent = internalGetPackage(newKey);
			while (parent == null) {
				index = newKey.lastIndexOf("/", index);
				newKey = newKey.substring(0, index);
				parent = internalGetPackage(newKey);
			}

			result = createPackages(key.substring(index + 1), parent, stereotype);
		}

		return result;
	}

	@Override
	public BridgePackage getComponentDiagramPackage() {

		BridgePackage result = getPackage("Component View", getHelpers().getStereotypeFactory().getStereotype("Repository"));

		return result;
	}

	@Override
	public BridgePackage getDeploymentDiagramPackage() {
		BridgePackage result = getPackage("File View", getHelpers().getStereotypeFactory().getStereotype("Repository"));

		return result;
	}

	
	@Override
	public BridgePackage createRootPackage() {
		// Builds a new package with the root's name and key; unlike the cached root, it is not
		// added to the factory.
		BridgePackage root = new BridgePackage(getRootPackage().getName(),null,getHelpers());
		root.setKey(getRootPackage().getKey());
		return root;
	}
	

	@Override
	protected BridgePackage createPackage(String name, BridgePackage parent, BridgeStereotype stereotype) {
		BridgePackage bridgePackage =  super.createPackage(name,parent,stereotype);

		// now we have to ensure that there is a correct package hierarchy...

		Object parentReference = parent.getReference();

		// Children of the root are searched in EBMHelper.getModels() instead of in the root's own
		// reference.
		if (parent == getRootPackage()) {
			parentReference = EBMHelper.getModels();
		}

		if (!(parentReference instanceof EBMPackage)) {
			return bridgePackage;
		}
							
		// The EBM package is matched by name only; if none is found the reference stays null, and
		// type lookups in that package then fall back to scanning its children.
		EBMPackage ebmPackage = (EBMPackage) ((EBMPackage)parentReference).find(EBMPackage.class,name);
		bridgePackage.setReference(ebmPackage);
		
		return bridgePackage;		
	}


	@Override
	public void createReference(BridgePackage newPackage) throws Exception {
	}


	@Override
	public void setElementPackage(UmlElement umlElement, Object aPackage) {
		if (aPackage != null) {
			// The owner must be an EBMPackage; its key is built from its name chain and resolved
			// through getPackage.
			String key = createPackageKey((EBMPackage) aPackage);
			umlElement.setOwningPackage(getPackage(key));
		}
	}

	
	@Override
	public void setStereotypePackage(BridgeStereotype bridgeStereotype) {
		EBMStereotype stereotype = (EBMStereotype) bridgeStereotype.getReference();
		EBMElement owningPackage = stereotype.getParent();
		if (owningPackage != null) {
			String key = createPackageKey(owningPackage);
			BridgePackage bridgePackage = getPackage(key);
			bridgeStereotype.setOwningPackage(bridgePackage);
		}
	}


	private static String createPackageKey(EBMElement ebmPackage) {
		String key = ebmPackage.getName();
		// Climbs only while the parent has a name, so a nameless top element is left out: package
		// "Sub" under "Pkg" under a nameless model yields "Pkg/Sub".
		while (ebmPackage.getParent() != null && ebmPackage.getParent().getName() != null) {
			ebmPackage = ebmPackage.getParent();
			key = ebmPackage.getName() + '/' + key;
		}
		return key;
	}


	@Override
	public BridgePackage getRootPackage() {
		if (root == null) {
			// The root is created and added to the factory once, on first request.
			root = new BridgePackage("Data",null,getHelpers());
			root.setKey("Data");
			addPackage(root);
		}
		return root;	
	}

	public void setElementPackageFromPackageable(UmlElement umlElement, EBMElementInterface ebmElement) {
		// Elements without an EBM parent keep whatever owning package they already had.
		if (ebmElement.getParent() != null) {
			setElementPackage(umlElement, ebmElement.getParent());
		}
	}

}
