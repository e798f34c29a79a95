/*
 * Imports WSDL definitions, choosing the source from the URL. A local file ending in ".rep" is
 * treated as a repository and imported twice, as synchronous and as asynchronous testcases, with
 * settings read from that repository. Any other URL is imported through a URL import source.
 * doTransaction always returns null, and setTransactionResult refreshes the module
 * unconditionally. Error handling translates import errors and warnings and fills in the
 * repository name.
 */
package ch.e2e.builder.traceviewer.execute.soap;

import ch.e2e.builder.base.application.E2EBuilderTransaction;
import ch.e2e.builder.base.module.E2EBuilderModule;
import ch.e2e.builder.trace.importer.WSDLImport;
import ch.e2e.util.StringTools;
import ch.e2e.xuml.settings.Settings;
import ch.e2e.xuml.settings.SettingsException;
import ch.e2e.xuml.substitutor.PlaceholderSubstitutorException;
import ch.e2e.xuml.template.TemplateProcessingException;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

public class ImportWSDLTransaction extends E2EBuilderTransaction {

	private final E2EBuilderModule module;

	public ImportWSDLTransaction(E2EBuilderModule module) {
		this.module = module;
	}

	@Override
	public Object doTransaction(Object transactionData) throws Throwable {
		WSDLImport.Data wsdlImport = (WSDLImport.Data)transactionData;
		if ("file".equals(wsdlImport.getUrl().getProtocol()) && wsdlImport.getUrl().getPath().endsWith(".rep")) {
			importFromRepository(wsdlImport);
		} else {
			importFromUrl(wsdlImport);
		}
		return null;
	}

	@Override
	public void prepareTransaction() {
	}

	@Override
	public void setTransactionResult(Object transactionResult) {
		module.refresh();
	}

	@Override
	public String getDescription() {
		return "WSDL Import";
	}

	@Override
	public boolean doErrorHandling(Throwable error) {
		if (error instanceof WSDLImport.ImportError) {
			String msg = module.getTranslation(error.getMessage());
			msg = StringTools.replaceProperty(msg, "repository", ((WSDLImport.ImportError)error).getRepository());
			module.showError(msg);
		} else if (error instanceof WSDLImport.ImportWarning) {
			String msg = module.getTranslation(error.getMessage());
			msg = StringTools.replaceProperty(msg, "repository", ((WSDLImport.ImportWarning)error).getRepository());
			module.showWarning(msg);
			// Unlike an error, a warning also refreshes the module here.
			module.refresh();
		} else if (!(error instanceof WSDLImport.XSLTErrorException)) {
			module.showError(error.getMessage() == null ? error.getClass().getName() : error.getMessage());
		}
		return false;
	}

	private void importFromUrl(WSDLImport.Data wsdlImport) throws IOException, WSDLImport.XSLTErrorException, TransformerException {
		// The WSDL folder is passed as a method reference, so importWSDLFiles obtains it through
		// the supplier rather than as a value.
		WSDLImport.importWSDLFiles(new WSDLImport.URLImportSource(wsdlImport.getUrl()), null, null, wsdlImport::getWsdlFolder, wsdlImport.isMerge(), wsdlImport.getNestingLevel());
	}

	private void importFromRepository(WSDLImport.Data wsdlImport) throws URISyntaxException, IOException, ParserConfigurationException, SAXException, TransformerException, WSDLImport.XSLTErrorException, WSDLImport.ImportError, WSDLImport.ImportWarning, SettingsException, TemplateProcessingException, PlaceholderSubstitutorException {
		// The repository URL is converted to a File through its URI.
		File file = new File(wsdlImport.getUrl().toURI());
		// The settings are read once and shared by both imports.
		Settings settings = getSettingsFromRepository(file);
		// The synchronous import runs first; if it throws, the asynchronous import is not
		// attempted.
		WSDLImport.importSyncFromRepository(file, wsdlImport.getWsdlFolder(), wsdlImport.isMerge(), wsdlImport.getNestingLevel(), wsdlImport.getHost(), settings);
		WSDLImport.importAsyncFromRepository(file, wsdlImport.getAsynchronousTestcaseRoot(), wsdlImport.getProjectName(), wsdlImport.getHost(), settings);
	}

	private static Settings getSettingsFromRepository(File file) throws SettingsException {
		return Settings.createFromRepositoryWithChangedSettings(file);
	}
}
