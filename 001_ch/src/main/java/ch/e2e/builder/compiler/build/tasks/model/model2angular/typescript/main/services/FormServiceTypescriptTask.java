/*
 * Plans the XSLT step for the Angular form service, which needs every project form and every form
 * shipped by a library. getBeforeSourceSet declares the library descriptors as prerequisites, and
 * getSourceSet reads them back to learn each library's forms.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.main.services;

import ch.e2e.builder.compiler.build.tasks.XSLTTask;
import ch.e2e.builder.compiler.build.tasks.constants.Files;
import ch.e2e.builder.compiler.build.tasks.model.libraries.LibrariesHelper;
import ch.e2e.builder.compiler.build.tasks.source.JsonDocumentSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.builder.compiler.document.json.library.LibraryDescriptor;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormServiceTypescriptTask extends XSLTTask {

	public static Boolean select(String id) {
		return id.endsWith("form.service.ts.xml");
	}

	public FormServiceTypescriptTask(SourceManager sourceManager, String id) {
		super(sourceManager, id);
	}

	@Override
	protected String getTransformerId() {
		return "model.angular.typescript.service.form";
	}

	@Override
	protected Set<String> getBeforeSourceSet() {
		// Adds the descriptor ids to the inherited prerequisites because getSourceSet fetches and
		// parses those sources.
		Set<String> result = super.getBeforeSourceSet();
		result.addAll(LibrariesHelper.getDescriptorsSourceSet(getSourceManager()));
		return result;
	}

	@Override
	protected Set<String> getSourceSet() {
		Set<String> result = new HashSet<String>();
		result.add("project.xml");
		try {
			// Only the file name counts, so "order.form.json" in any folder yields the form id
			// "order". An IOException anywhere ends the scan and keeps the entries added until
			// then.
			sourceManager.getSourceFilesStream()
					.map(path -> path.getFileName().toString())
					.filter(path -> path.endsWith(".form.json"))
					.forEach(path -> result.add(
									Files.form__FORM_form_xml(path.replace(".form.json", ""))
									));
			LibrariesHelper.getDescriptorsSourceSet(getSourceManager()).stream()
						.map(sourceId->new Object() {
							String id = sourceId;
							Source source = getSource(sourceId);
						})
						.map(source->new Object() {
							String id = source.id;
							LibraryDescriptor descriptor = ((JsonDocumentSource)source.source).getJsonDocument(LibraryDescriptor.class);
						})
						.forEach(descriptor->{
							List<String> forms = descriptor.descriptor.getContent().getForms();
							// A library whose descriptor lists no forms adds nothing, not even its
							// descriptor id. Otherwise the descriptor and each of its forms are
							// listed.
							if(forms!=null) {
								result.add(descriptor.id);
								forms.forEach(form->{
									result.add(Files.libs_LIBRARY_forms__FORM_library_form_xml(descriptor.descriptor.getName(), form));
								});
							}
					
				});
		} catch (IOException e) {
			// do nothing
		}
		return result;
	}

}
