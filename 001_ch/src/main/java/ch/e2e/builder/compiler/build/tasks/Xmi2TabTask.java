package ch.e2e.builder.compiler.build.tasks;

import java.io.File;

/**
 * Compiles the bridge XMI with imports into tab files.
 */ 
public class Xmi2TabTask extends XSLTCompilerTask {
	

	public Xmi2TabTask() {
		this.setAfterXSLTTask(new Xmi2TabAfterTask());
	}
	
	/**
	 * Propagate errors from the task to the {@link IXMLErrorHandler} of the UmlDocument.
	 */
	@Override
	protected void propagateErrors() {
		super.propagateErrors();
		if(this.getUmlDocument() != null) {
			this.getErrorHandler().addTo(this.getUmlDocument().getErrorHandler());
			this.getUmlDocument().getErrorHandler().serialize(true);
		}
	}

	@Override
	protected String getStatusMessageCode() {
		return "status.compiling";
	}

	@Override
	protected String getTransformerId() {
		return "xmi2tab";
	}

	@Override
	protected File getDefaultSource() {
		return getSourceFromBridgeXmiWithImportsFile();
	}

	private File getSourceFromBridgeXmiWithImportsFile() {
		if(this.getUmlDocument() != null) {
			return this.getUmlDocument().getBridgeXmiWithImportsFile();
		}
		return null;
	}

}
