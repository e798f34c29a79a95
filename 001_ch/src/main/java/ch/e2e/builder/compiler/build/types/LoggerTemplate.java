/*
 * Produces the logger configuration of a repository: a logger.json file built from a resource
 * template, and a Logger tabfile at tabfiles/Base/logger.tab. The constructor starts from the
 * defaults Info and None and, when the tabfile already exists, reads the server and transaction
 * levels back from it. write fills the template with these levels and then rebuilds the tabfile
 * from them. The setters can change the levels between construction and write.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.dom.DomUtilities;
import ch.e2e.xuml.template.ResourceTemplate;
import ch.e2e.xuml.template.TemplateProcessingException;
import ch.e2e.xuml.template.TemplateProcessor;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LoggerTemplate extends AbstractTabfile {
	/**
	 * Classpath resource path of the template, loaded through this class's class loader.
	 */
	public static final String LOGGER_JSON_TEMPLATE = "ch/e2e/builder/compiler/logger.json";
	private final File loggerJson;

	private String serverLogLevel;
	private String transactionLogLevel;

	public LoggerTemplate(File repositoryFolder) {
		super(repositoryFolder, "tabfiles/Base/logger.tab");
		// logger.json is placed in the parent of the repository folder, not in the repository
		// folder itself.
		loggerJson = new File(repositoryFolder.getParentFile(), "logger.json");
		this.serverLogLevel = "Info";
		this.transactionLogLevel = "None";
		final File tabfile = new File(repositoryFolder, getTabfileName());
		if (tabfile.exists()) {
			try {
				Document loggerDoc = DomUtilities.parse(tabfile, false, false);
				// An XPath string result is empty when the path matches nothing, so a tabfile
				// without these elements sets the levels to "" rather than keeping the defaults.
				this.serverLogLevel =
						(String) DomUtilities.evaluate(
								loggerDoc.getDocumentElement(),
								"LogFiles/LogFile/Level/text()",
								XPathConstants.STRING);
				this.transactionLogLevel =
						(String) DomUtilities.evaluate(
								loggerDoc.getDocumentElement(),
								"TransactionFiles/TransactionFile/Level/text()",
								XPathConstants.STRING);
			} catch (Exception e) {
				// A parse or XPath failure is printed, and the defaults, or any level already
				// read, remain.
				e.printStackTrace();
			}
		}
	}

	public File getLoggerJson() {
		return loggerJson;
	}

	/**
	 * write all dependent resources to files
	 *
	 * @throws IOException miscellaneous IO errors
	 * @throws TransformerException an error encountered while transforming the tabfile document
	 * @throws TemplateProcessingException an error encountered while processing the template
	 * */
	public void write() throws IOException, TransformerException, TemplateProcessingException {
		// Both outputs are built from the current values of the level fields.
		writeLoggerConf();
		writeTabFile();
	}

	private void writeLoggerConf() throws TemplateProcessingException {
		ResourceTemplate template =
				new ResourceTemplate(
						LOGGER_JSON_TEMPLATE, loggerJson, getClass().getClassLoader());
		TemplateProcessor processor = new TemplateProcessor(template, null);
		// The server level is substituted exactly as stored.
		processor.addSubstitution("LOGLEVEL", getServerLogLevel());
		// The transaction level is mapped through the enum and written by constant name. Example:
		// "IOExternal" becomes IO_EXTERNAL, while "" or any unknown value becomes NONE.
		processor.addSubstitution(
				"TRANSACTION_LOGLEVEL",
				TransactionLogLevel.valueOfInternal(getTransactionLogLevel()).toString());
		processor.processAndWrite();
	}

	private void writeTabFile() throws IOException, TransformerException {
		// Builds Logger/LogFiles (holding LogFile and StdErr) and
		// Logger/TransactionFiles/TransactionFile. These are the same paths the constructor reads,
		// so the levels survive a write followed by a later construction.
		Document document = DomUtilities.newDocument("Logger");
		Element logFiles = document.createElement("LogFiles");
		Element logFile = document.createElement("LogFile");
		Element logFileName = document.createElement("Name");
		logFileName.appendChild(document.createTextNode("logs/bridgeserver_"));
		logFile.appendChild(logFileName);
		Element level = document.createElement("Level");
		level.appendChild(document.createTextNode(serverLogLevel));
		logFile.appendChild(level);
		Element zone = document.createElement("Zone");
		zone.appendChild(document.createTextNode("LOCAL"));
		logFile.appendChild(zone);
		logFiles.appendChild(logFile);

		Element stdErr = document.createElement("StdErr");
		// The level and zone variables are reused; each append receives a freshly created element.
		level = document.createElement("Level");
		level.appendChild(document.createTextNode(serverLogLevel));
		stdErr.appendChild(level);
		zone = document.createElement("Zone");
		zone.appendChild(document.createTextNode("Local"));
		stdErr.appendChild(zone);
		Element format = document.createElement("Format");
		format.appendChild(
				document.createTextNode("%Time%:%Level%:%Category%:%Domain%:%Code%:%Description%"));
		stdErr.appendChild(format);
		logFiles.appendChild(stdErr);

		document.getDocumentElement().appendChild(logFiles);
		Element transactionFiles = document.createElement("TransactionFiles");
		Element transactionFile = document.createElement("TransactionFile");
		logFileName = document.createElement("Name");
		logFileName.appendChild(document.createTextNode("logs/transaction_"));
		transactionFile.appendChild(logFileName);
		level = document.createElement("Level");
		level.appendChild(document.createTextNode(transactionLogLevel));
		transactionFile.appendChild(level);
		transactionFiles.appendChild(transactionFile);
		document.getDocumentElement().appendChild(transactionFiles);

		// Hands the finished document to the inherited write.
		write(document);
	}

	/**
	 * @return the serverLogLevel
	 */
	public String getServerLogLevel() {
		return serverLogLevel;
	}

	/**
	 * @param serverLogLevel the serverLogLevel to set
	 */
	public void setServerLogLevel(String serverLogLevel) {
		this.serverLogLevel = serverLogLevel;
	}

	/**
	 * @return the transactionLogLevel
	 */
	public String getTransactionLogLevel() {
		return transactionLogLevel;
	}

	/**
	 * @param transactionLogLevel the transactionLogLevel to set
	 */
	public void setTransactionLogLevel(String transactionLogLevel) {
		this.transactionLogLevel = transactionLogLevel;
	}

	/**
	 * Maps the level names used in the tabfile to constants. toString is not overridden, so the
	 * template receives the constant name, not the internal name.
	 */
	public enum TransactionLogLevel {
		NONE("None"),
		CUSTOM("Custom"),
		SERVICE("Service"),
		IO_EXTERNAL("IOExternal"),
		IO_INTERNAL("IOInternal");

		/**
		 * Lookup table from internal name to constant; the internal names are all distinct, which
		 * Collectors.toMap requires.
		 */
		private static final Map<String, TransactionLogLevel> VALUES =
				Stream.of(values())
						.collect(
								Collectors.toMap(
										TransactionLogLevel::getInternalName, Function.identity()));

		private final String internalName;

		TransactionLogLevel(String internalName) {
			this.internalName = internalName;
		}

		private String getInternalName() {
			return internalName;
		}

		/**
		 * Case-sensitive lookup that falls back to NONE for any name not listed.
		 */
		public static TransactionLogLevel valueOfInternal(String internalName) {
			return VALUES.getOrDefault(internalName, NONE);
		}
	}
}
