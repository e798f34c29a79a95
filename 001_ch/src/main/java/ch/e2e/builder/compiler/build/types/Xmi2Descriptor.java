package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.UmlDocument;
import ch.e2e.dom.DomUtilities;
import ch.e2e.util.VersionChecker;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class handles the dependencies between the <code>.xmi</code> files and
 * the corresponding descriptor <code>.xml</code> files.
 * 
 * 
 */
public class Xmi2Descriptor implements E2EBuilderDataType, Logging {

	private BridgeXmiFile srcfile;
	private File targetfile;
	private UmlDocument umlDocument;
	private static String scriptVersion = "0";

	/**
	 * @param umlDocument
	 *            UMLDocument
	 */
	public Xmi2Descriptor(UmlDocument umlDocument) {
		this.umlDocument = umlDocument;
	}

	/**
	 * @return String the script version
	 */
	public static String getScriptVersion() {
		return scriptVersion;
	}

	/**
	 * Checks whether the <code>.xmi.zip</code> file and the descriptor file are
	 * up to date. Also checks, whether the scriptversion has changed or not.
	 * 
	 * @param configuration
	 *            Compilable object with configuration
	 * @return {@code true} if the
	 *         <code>.xmi.zip/.xmi</code>-file is not newer than the descriptor
	 *         file and the scriptversion is the same.
	 * 
	 */
	@Override
	public boolean isUpToDate(CompilableObject configuration) {
		boolean result = true;
		if (this.umlDocument.isDescriptorIncluded()) {
			this.srcfile = new BridgeXmiFile(this.umlDocument);
			this.targetfile = this.umlDocument.getDescriptorFile();
			if (this.srcfile.exists()) {
				result = this.srcfile.isUpToDate(configuration);
				if (result) {
					if (this.targetfile.exists()) {
						result = checkTargetfile();
					} else {
						result = false; // no target.
					}
				}
			}
			if (!result) {
				this.targetfile.delete();
			}
		}
		return result;
	}

	/**
	 * Returns the source file.
	 * 
	 * @return BridgeXmiFile The source file.
	 */
	public BridgeXmiFile getSrcfile() {
		return this.srcfile;
	}

	/**
	 * Checks whether the <code>.xmi.zip</code> file and the descriptor file are
	 * both up to date
	 * 
	 * @return {@code true} if the <code>.xmi.zip/.xmi</code>-file is not newer
	 *         than the descriptor file and the <code>scriptversion</code> is
	 *         the same.
	 */
	private boolean checkTargetfile() {
		boolean result;
		if (this.targetfile.lastModified() <= this.srcfile.lastModified()) {
			result = false;
		} else {
			result = checkScriptVersion();
		}
		return result;
	}

	/**
	 * Checks whether the scriptversion that was used to generate the target
	 * file is the same as the one given for the transformation.
	 * 
	 * @return boolean {@code true} if the two scriptversions are the same.
	 */
	private boolean checkScriptVersion() {
		boolean result = false;
		try {
			File xmlfile = this.targetfile;
			// parse the descriptor file
			Document descriptorDocument = DomUtilities.parse(xmlfile, false, false);
			Element root = descriptorDocument.getDocumentElement();

			String lastVersion = root.getAttribute("scriptversion");
			if (VersionChecker.checkVersion(scriptVersion, lastVersion)) {
				result = true;
			}
		} catch (Exception e) {
			logger.severe("Caught a " + e.getClass().getName() + ": " + e.getMessage());
			logger.throwing(getClass().getName(), "checkScriptVersion", e);
		}
		return result;
	}
}
