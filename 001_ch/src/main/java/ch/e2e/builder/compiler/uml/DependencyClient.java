/*
 * Wraps a DeploymentElement as the client side of dependencies. It takes the wrapped element's
 * name and delegates dependency storage and stereotype to it. It filters a fixed supplier list
 * against the dependencies the client already has, and addDependency adds to the wrapped client
 * before notifying the single optional listener.
 */
package ch.e2e.builder.compiler.uml;

import java.util.ArrayList;

public class DependencyClient extends DeploymentElement {

	private DeploymentElement client;

	private ArrayList<DependencySupplier> suppliers;

	private DependencyListener dependencyListener;

	public DependencyClient(DeploymentElement client, ArrayList<DependencySupplier> suppliers,
		Helpers helpers) {
	
		super(client.getName(), new Comment("", helpers),helpers);
		this.client = client;
		this.suppliers = suppliers;
	}

	/**
	 * @return the client
	 */
	public DeploymentElement getClient() {
		return client;
	}


	/**
	 * @return the suppliers not yet used by a dependency of the client
	 */
	public ArrayList<DependencySupplier> getSuppliers() {
		ArrayList<DependencySupplier> suppliers = new ArrayList<DependencySupplier>();

		for (DependencySupplier supplier : this.suppliers) {
			boolean add = true;
			// A supplier is dropped as soon as any existing dependency of the client points at its
			// supplier element; the inner loop stops at the first such match.
			for (int i = 0, length = client.getBridgeDependencies().size(); i < length && add; i++) {
				BridgeDependency dependency = client.getBridgeDependencies().get(i);
				add = !dependency.getSupplier().equals(supplier.getSupplierElement());
			}
			if (add) {
				suppliers.add(supplier);
			}
		}
		
		return suppliers;
	}


	public ArrayList<DependencySupplier> getUseableSuppliers() {
		ArrayList<DependencySupplier> suppliers = new ArrayList<DependencySupplier>();

		for (DependencySupplier supplier : this.suppliers) {
			boolean add = true;
			for (int i = 0, length = client.getBridgeDependencies().size(); i < length && add; i++) {
				BridgeDependency dependency = client.getBridgeDependencies().get(i);
				// A supplier is dropped only by a dependency that targets it and does not allow
				// multiple instances; if every dependency on it allows multiple instances, it is
				// still offered.
				add = dependency.multipleInstancesAllowed() || !dependency.getSupplier().equals(supplier.getSupplierElement());
			}
			if (add) {
				suppliers.add(supplier);
			}
		}
		
		return suppliers;
	}


	@Override
	public DependencyList getBridgeDependencies() {
		return client.getBridgeDependencies();
	}


	@Override
	public void addDependency(BridgeDependency dependency) {
		client.addDependency(dependency);
		if (dependencyListener != null) {
			// The event names this wrapper as its source, not the wrapped client, and only the
			// listener set last is called.
			dependencyListener.dependencyAdded(new DependencyEvent(this, dependency));
		}
	}


	@Override
	public BridgeStereotype getStereotype() {
		return client.getStereotype();
	}


	public boolean hasRequiredDependency() {
		boolean result = false;
		ArrayList<BridgeStereotype> dependencyTypes = client.getStereotype().getCustomization().getRequiredBridgeDependencies();
		for (BridgeStereotype dependencyType : dependencyTypes) {
			// True when at least one required dependency type of the client's stereotype
			// customization is missing from its dependencies; with no required types the result is
			// false.
			result = result || !client.getBridgeDependencies().containsDependencyType(dependencyType);
		}
		return result;
	}


	public void setDependencyListener(DependencyListener dependencyListener) {
		// Replaces any earlier listener; passing null turns notification off.
		this.dependencyListener = dependencyListener;
	}


}
