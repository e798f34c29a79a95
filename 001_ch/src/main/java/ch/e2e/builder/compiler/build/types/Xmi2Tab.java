package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.builder.compiler.error.DocumentErrorHandler;
import ch.e2e.builder.compiler.xsltinterface.XSLTInput;

import java.io.File;

/**
 * This class handles the dependencies between the .xml files and the
 * corresponding .tab files.
 * 
 * 
 */
public class Xmi2Tab implements E2EBuilderDataType {

	private BridgeXmiFile srcfile;
	private TabfileContainer tabfileTarget;

	/**
	 * A XML file can contain more than one tab file, which will use this as
	 * a base name.
	 * 
	 * @param umlDocument UmlDocument XMI document from which this tabfile should
	 *            be built.
	 */
	public Xmi2Tab(UmlDocument umlDocument) {
		this.srcfile = new BridgeXmiFile(umlDocument);
		this.tabfileTarget = new TabfileContainer(umlDocument.getDocumentWorkingFolder(), umlDocument.getUniqueId() + ".tabfiles");
	}

	/**
	 * Checks whether the xml file and the tab files are up to date and if the
	 * tracecontrol and the executeStatemachineManual options has not changed.
	 * 
	 * @param configuration
	 *            Compilable object with configuration
	 * @return {@code true} if the xml file is not newer than the tab file and the
	 *         tracecontrol and executeStatemachineManual has not changed. <br>
	 *         Otherwise returns {@code false}.
	 */
	@Override
	public boolean isUpToDate(CompilableObject configuration) {
		boolean result = this.srcfile.isUpToDate(configuration);
		if (result && (this.tabfileTarget != null)) {
			result = this.tabfileTarget.exists();
			result &= this.tabfileTarget.lastModified() > this.srcfile.lastModified();
			result &= (this.tabfileTarget.getTraceOption() == XSLTInput.getTraceState());
			result &= !(this.tabfileTarget.getStatemachineManual() ^ XSLTInput.executeStatemachineManual());
		}
		result &= checkErrorLogfile();
		return result;
	}

	/**
	 * Returns the source file.
	 * 
	 * @return BridgeXmiFile
	 *         Source file
	 */
	public BridgeXmiFile getSrcfile() {
		return this.srcfile;
	}

	/**
	 * Returns the targets of the tab file transformation
	 * 
	 * @return TabfileContainer
	 *         The targets.
	 */
	public TabfileContainer getTabfileTarget() {
		return (this.tabfileTarget == null) ? null : this.tabfileTarget;
	}

	private boolean checkErrorLogfile() {
		boolean result;
		DocumentErrorHandler errorHandler = this.srcfile.getUmlDocument().getErrorHandler();
		File logfile = errorHandler.getLogfile();
		result = (logfile.exists());
		result &= (logfile.lastModified() > this.srcfile.lastModified());
		return result;
	}
}
