/*
 * Converts a library's lrep source file into an IDL XML document, writes it to the destination
 * file, and exposes it as both an IDL import source and an XSLT input. executeTask keeps the built
 * document in memory. Otherwise getIDLImportSource reparses the cached output when it is up to
 * date. It then wraps the document in a Library with the create flag set.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.source.FileSource;
import ch.e2e.builder.compiler.build.tasks.source.IDLSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.tasks.source.XSLTTransformSource;
import ch.e2e.builder.compiler.build.tasks.uml.UmlHelper;
import ch.e2e.builder.compiler.document.importer.IDLImportSource;
import ch.e2e.builder.compiler.library.Library;
import ch.e2e.builder.compiler.uml.Helpers;
import ch.e2e.dom.DomUtilities;

import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

public class Library2LrepIdlTask extends CacheAbleTask implements IDLSource, XSLTTransformSource {
	private Document idl;
	private IDLImportSource idlImportSource;
	
	public static Boolean select(String id) {
		return id.endsWith(".library.lrep.idl.xml");
	}

	public Library2LrepIdlTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<>();
		result.add(getSourceId());
		return result;
	}
	
	@Override
	protected String getDestinationFileExtension() {
		return ".library.lrep.idl.xml";
	}
	
	protected String getSourceId() {
		// The source id is derived from the library name, which is the destination file name
		// without its extension, so each output depends on exactly one lrep source.
		return Files.libs__LIBRARY_lrep(getDestinationFileNameWithoutExtension());
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {			
			// The cast expects the source manager to resolve this id to a FileSource; any
			// exception, including a failed cast, is reported through the error handler.
			FileSource library = (FileSource)getSource(getSourceId());
			idl = Library.getLibraryInfo(library.getFile());
			// Missing parent folders are created first so serialize can write the file.
			getDestinationFile().getParentFile().mkdirs();		
			DomUtilities.serialize(getDestinationFile(), idl, true);
		} catch (Exception e) {
			getErrorHandler().error(e);
		}	
	}

	@Override
	public IDLImportSource getIDLImportSource() {
		if (idlImportSource == null) {
			if (idl == null) {
				if (isUpToDate()) {
					try {
						idl = DomUtilities.parse(getDestinationFile(), false, false, true);
					} catch (Exception e) {
					}
				}
			}
			if (idl != null) {
				idlImportSource = new Library(idl.getDocumentElement(), UmlHelper.getWorkUmlImportsFolder(getSourceManager().getWorkFolder()), new Helpers());
				idlImportSource.getImportModel().setCreate(true);
 			}
		}
		return idlImportSource;
	}

	@Override
	public Source getXSLTTransformSource() {
		try {
			// The stream source points at the destination file; any exception in creating it
			// yields null instead.
			return new StreamSource(getDestinationFile());
		}
		catch (Exception e) {
			return null;
		}
	}
}
