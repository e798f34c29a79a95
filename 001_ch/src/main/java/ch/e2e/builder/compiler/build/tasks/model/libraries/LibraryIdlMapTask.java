/*
 * Reads every library descriptor and builds a map from each library name to the id of its IDL
 * source. The map is written via JAXB to "libs/libraryIdlMap.xml" and served to other tasks.
 * getLibraryIdlMap runs the task first if needed.
 */
package ch.e2e.builder.compiler.build.tasks.model.libraries;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.LibraryIdlMapSource;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.build.utils.JaxbUtils;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;
import ch.e2e.dom.DomUtilities;

import java.util.Set;

import javax.xml.transform.dom.DOMResult;

public class LibraryIdlMapTask extends CacheAbleTask implements LibraryIdlMapSource {
	public static String LibraryIdlMapTask_ID = "libs/libraryIdlMap.xml";
	
	public static Boolean select(String id) {
		return id.equals(LibraryIdlMapTask_ID);
	}

	public LibraryIdlMapTask(SourceManager sourceManager, String id) {
		// The passed id is ignored; every instance uses the fixed map id.
		super(sourceManager, LibraryIdlMapTask_ID);
	}
	
	LibraryIdlMap libraryIdlMap = null;
	
	protected Set<String> getDescriptorsSourceSet() {
		return LibrariesHelper.getDescriptorsSourceSet(getSourceManager());
	}
	
	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = super.getBeforeSourceSet();
		result.addAll(getDescriptorsSourceSet());
		return result;
	}

	@Override
	protected void executeTask(int dependencyLevel) throws BuildException {
		try {
			libraryIdlMap = new LibraryIdlMap();
			// The descriptor set includes the compiler libraries because the one-argument helper
			// is used.
			getDescriptorsSourceSet().forEach(s -> {
				JsonDocumentSource source = (JsonDocumentSource)getSource(s);
				LibraryDescriptor descriptor = source.getJsonDocument(LibraryDescriptor.class);
				if (descriptor.getContent().getImplementation() != null) {
					String ext = null;
					// The implementation kind selects the IDL file suffix. A descriptor "Foo" with
					// json implementation maps to "libs/Foo/Foo.library.idl.json". Descriptors
					// without an implementation get no entry.
					switch(descriptor.getContent().getImplementation()) {
					case xml: ext = ".library.idl.xml"; break;
					case json: ext = ".library.idl.json"; break;
					case lrep: ext = ".library.lrep.idl.xml"; break;
					default: break;
					}
					libraryIdlMap.map.put(descriptor.getName(), "libs/" + descriptor.getName() + "/" + descriptor.getName() + ext);
				}
			});			
			DOMResult result = new DOMResult();
			JaxbUtils.marshalXml(libraryIdlMap, result);
			DomUtilities.serialize(getDestinationFile(), result.getNode(), true);
		} catch (Exception e) {
			getErrorHandler().error(e);
		}	
	}

	@Override
	public LibraryIdlMap getLibraryIdlMap() {
		if (libraryIdlMap == null) {
			if (!isExecuted()) {
				execute();
			}
			// When the output is up to date, the map is reloaded from the file, replacing any
			// in-memory copy. Read errors are swallowed, leaving the current value, possibly null.
			if (isUpToDate()) {
				try {
					libraryIdlMap = JaxbUtils.unmarshalXml(getDestinationFile(), LibraryIdlMap.class);
				} catch (Exception e) {
				}
			}
		}
		return libraryIdlMap;
	}
}
