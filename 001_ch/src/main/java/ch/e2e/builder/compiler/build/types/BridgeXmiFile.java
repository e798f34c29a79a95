/*
 * Decides whether the generated XMI-with-imports target of a UML document must be rebuilt. The
 * target is up to date only when it is newer than the source XMI and newer than each included
 * document listed in the depends file. A check that finds it stale deletes it. Equality goes by
 * the UML document.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;
import ch.e2e.builder.compiler.document.DependsFile;
import ch.e2e.builder.compiler.document.IncludesFile;
import ch.e2e.builder.compiler.document.UmlDocument;

import java.io.File;
import java.util.Iterator;

public class BridgeXmiFile implements E2EBuilderDataType, Logging {

	private File srcfile;

	private File targetfile;

	private DependsFile dependsFile;

	private UmlDocument umlDocument;

	/**
	 * Erstellt eine neue Instanz von BridgeXmiFile für das übergebene
	 * UmlDocument.
	 * 
	 * @param umlDocument Das zu behandelnde UML-File als {@link UmlDocument}
	 */
	public BridgeXmiFile(UmlDocument umlDocument) {
		this.umlDocument = umlDocument;
		srcfile = umlDocument.getBridgeXmiFile();
		targetfile = umlDocument.getBridgeXmiWithImportsFile();
		dependsFile = umlDocument.getDocumentInfo().getDependsFile();
	}

	/**
	 * Reports the target's modification time, or -1 when no target exists yet.
	 */
	public long lastModified() {
		long lastmodified = -1;

		if (targetfile.exists()) {
			lastmodified = targetfile.lastModified();
		}

		return lastmodified;
	}

	public UmlDocument getUmlDocument() {
		return umlDocument;
	}

	/**
	 * A false result deletes the target file, so later checks also report stale until it is
	 * rebuilt.
	 */
	public boolean isUpToDate(CompilableObject configuration) {
		boolean result = isUpToDate(dependsFile.getIncludesFiles().values()
				.iterator());
		if( ! result ) {
			deleteFiles(umlDocument);
		}
		return result;
	}

	/**
	 * Example: source at 100, target at 200, includes at 150 and 250. The target beats the source
	 * and the first include passes, but the second fails, so the result is false. A missing target
	 * has time 0 and is never up to date, and the loop stops at the first stale include.
	 */
	private boolean isUpToDate(Iterator<IncludesFile> includesFiles) {
		long srcModified = srcfile.lastModified();
		long targetModified = targetfile.lastModified();

		boolean result = (targetModified > srcModified);

		while ((result == true) && (includesFiles.hasNext())) {
			IncludesFile includesFile = includesFiles.next();
			UmlDocument includeDoc = umlDocument.getUmlDocumentFactory()
					.getUmlDocumentById(includesFile.getUmlFileID());

			result = (includeDoc.lastModified() < targetModified);
		}

		return result;
	}

	public boolean equals(Object other) {
		boolean result = false;
		if (other instanceof BridgeXmiFile) {
			result = equals((BridgeXmiFile) other);
		}
		return result;
	}

	/**
	 * Compares only the UML documents; other must not be null.
	 */
	public boolean equals(BridgeXmiFile other) {
		return other.getUmlDocument().equals(umlDocument);
	}

	/**
	 * Deletes only the generated target and leaves the source XMI in place.
	 */
	public void deleteFiles(UmlDocument umlDocument) {
		targetfile.delete();
	}

	/**
	 * Existence refers to the source XMI, not the generated target.
	 */
	public boolean exists() {
		return srcfile.exists();
	}
}
