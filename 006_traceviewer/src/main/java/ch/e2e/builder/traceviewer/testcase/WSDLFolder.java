package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractTestcaseFolder;
import ch.e2e.builder.trace.testcase.AbstractWSDLFolder;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;

import java.io.File;

/**
 * Class to represent a folder containing testcase for an entity.
 * 
 */
public class WSDLFolder extends AbstractWSDLFolder {
	/**
	 * Constructor.
	 *
	 * @param name	name of the wsdl
	 * @param home	folder that contains the testcase of the wsdl
	 */
	public WSDLFolder(String name, File home) {
		this(name, home, new File(home, ".synchronous.id"));
	}
	/**
	 * Constructor.
	 *
	 * @param name	name of the wsdl
	 * @param home	foler that contains the testcase of the wsdl
	 * @param idFile	file to save the unique id of the wsdl
	 */
	public WSDLFolder(String name, File home, File idFile) {
		super(name, home, idFile);
	}
	/**
	 * Craete the folder for the operation of the wsdl.
	 * 
	 */
	public AbstractTestcaseFolder createTestcaseFolder(SynchronousTestcaseTemplate template, File templateFolder) {
		AbstractTestcaseFolder operation = new TestcaseFolder(template, templateFolder);		
		return operation;
	}
	@Override
	public String getModuleName() {
		return "tracer";
	}
	/* (non-Javadoc)
	 * @see ch.e2e.builder.trace.testcase.AbstractWSDLFolder#getMessageView()
	 */
	@Override
	public String getMessageView() { 
		return "Trace Analyzer Messages";
	}
}
