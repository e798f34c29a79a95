/*
 * Turns an Angular form or process template, stored as .html.xml beside the destination, into a
 * plain .html file. The inherited substitution logic applies the key-to-character map below, using
 * the begin and end tokens defined here.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

import ch.e2e.builder.compiler.build.tasks.model.SubstitutionTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AngularBindingReplacementTask extends SubstitutionTask {
	public static Boolean select(final String id) {
		return id.endsWith("form.component.html") || id.endsWith("process.component.html");
	}

	public AngularBindingReplacementTask(final SourceManager sourceManager, final String id) {
		super(sourceManager, id);
	}

	@Override
	protected Set<String> getSourceSet() {
		final Set<String> result = new HashSet<>();
		result.add(getSourceId());
		return result;
	}

	@Override
	protected String getSourceId() {
		// For a destination a/x.form.component.html the source is a/x.form.component.html.xml.
		return getDestinationFilePathWithoutExtension() + ".html.xml";
	}

	@Override
	protected String getDestinationFileExtension() {
		return ".html";
	}

	@Override
	protected Map<String, String> getSubstitutions() {
		final Map<String, String> substitutions = new HashMap<>();
		// The values are Angular template syntax characters: square brackets for property binding,
		// parentheses for event binding, and the asterisk prefix of structural directives.
		substitutions.put("bone_way", "[");
		substitutions.put("eone_way", "]");
		substitutions.put("bevent", "(");
		substitutions.put("eevent", ")");
		substitutions.put("bsdir", "*");
		return substitutions;
	}

	@Override
	protected String getBeginToken() {
		// The begin and end tokens differ, so the start and end of a marked section can be told
		// apart.
		return "_-";
	}

	@Override
	protected String getEndToken() {
		return "-_";
	}
}
