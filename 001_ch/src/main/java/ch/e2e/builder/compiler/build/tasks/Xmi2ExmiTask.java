package ch.e2e.builder.compiler.build.tasks;

import ch.e2e.builder.compiler.build.BuildException;

import java.io.File;
import java.io.IOException;

public class Xmi2ExmiTask extends XSLTCompilerTask {

	File beforeDest;
	

	
	public Xmi2ExmiTask(){
		
		Xmi2ExmiBeforeTask xmi2ExmiBeforeTask = new Xmi2ExmiBeforeTask();
		try{
			beforeDest=File.createTempFile("Xmi2ExmiBefore", "xml");
			xmi2ExmiBeforeTask.setDest(beforeDest);
			xmi2ExmiBeforeTask.getDest().deleteOnExit();
		}
		catch(IOException ex){ex.printStackTrace();}
		this.setBeforeXSLTTask(xmi2ExmiBeforeTask);
		
		this.setAfterXSLTTask(new Xmi2ExmiAfterTask());
	}

	/**
	 * Propagate errors from the task to the {@link IXMLErrorHandler} of the UmlDocument.
	 */
	@Override
	protected void propagateErrors() {
		super.propagateErrors();
		if(this.getUmlDocument() != null) {
			this.getErrorHandler().addTo(this.getUmlDocument().getEXMIErrorHandler());
			this.getUmlDocument().getEXMIErrorHandler().serialize(false);
		}
	}
	/**
	 * Ensures that the temporary file of the before task is deleted after the task is executed.
	 */
	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {
			super.executeTask(dependencyLevel);
		} finally {
			beforeDest.delete();
		}
	}
	
	@Override
	protected String getStatusMessageCode() {
		return "status.creating.bridge.xmi";
	}

	@Override
	protected String getTransformerId() {
		return "xmi2exmi";
	}

	@Override
	protected File getDefaultSource() {
		// the source is set before hand
		return null;
	}

}
