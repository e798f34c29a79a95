package ch.e2e.builder.compiler.document.importer;

/**
 * This class represents a specific direction for document importing. 
 */
public abstract class ImportTransaction {

	public static final String DATA_KEY_CREATE_TEST_MODEL = "data.key.create.test.model";
	
	/**
	 * Returns a short information string about the type of import.
	 * @return a <code>String</code> representing a type of import
	 */
	public String getDescription() {
		return "Importing ...";
	}
	
	/**
	 * Executes the actual import operation.
	 * @param data a reference to a <code>ImporterData</code> instance
	 */
	public abstract void doTransaction(ImporterData data);
	
	/**
	 * Ends the import
	 * @param data a reference to a <code>ImporterData</code> instance
	 */
	public abstract void transactionFinished(ImporterData data);
	
	/**
	 * Returns <code>true</code> if a test model has to be created. <code>false</code> indicates no creation of a test model.
	 * @param data a reference to a <code>ImporterData</code> instance
	 * @return <code>true</code> if a test model has to be created
	 */
	protected boolean isCreateTestModel(ImporterData data) {
		return 
			(data.getSource(ImportTransaction.DATA_KEY_CREATE_TEST_MODEL) != null) &&
			(Boolean) data.getSource(ImportTransaction.DATA_KEY_CREATE_TEST_MODEL);
	}
}
