/*
 * Builds fixed marker strings that wrap a binding kind between a begin token and an end token, for
 * one-way, event and structural-directive bindings. Each public getter hands its kind name to one
 * of two private builders, which differ only in the one-letter begin or end prefix.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular;

public final class AngularXsltUtils {

	/**
	 * BEGIN_TOKEN and END_TOKEN enclose every marker the getters return, while the B_ and E_
	 * constants hold only the prefixed kind without these tokens.
	 */
	public static final String BEGIN_TOKEN = "_-";
	public static final String END_TOKEN = "-_";
	private static final String BEGIN_PREFIX = "b";
	private static final String END_PREFIX = "e";

	private static final String ONE_WAY_BINDING = "one_way";
	public static final String B_ONE_WAY_BINDING = BEGIN_PREFIX + ONE_WAY_BINDING;
	public static final String E_ONE_WAY_BINDING = END_PREFIX + ONE_WAY_BINDING;

	private static final String EVENT_BINDING = "event";
	public static final String B_EVENT_BINDING = BEGIN_PREFIX + EVENT_BINDING;
	public static final String E_EVENT_BINDING = END_PREFIX + EVENT_BINDING;

	private static final String STRUCTURAL_DIRECTIVE_BINDING = "sdir";
	public static final String B_STRUCTURAL_DIRECTIVE_BINDING = BEGIN_PREFIX + STRUCTURAL_DIRECTIVE_BINDING;

	/**
	 * All members are static, and the private constructor keeps the class from being instantiated.
	 */
	private AngularXsltUtils() {
	}

	public static String getBeginOneWayBinding() {
		return getBeginBindingToken(ONE_WAY_BINDING);
	}

	public static String getEndOneWayBinding() {
		return getEndBindingToken(ONE_WAY_BINDING);
	}

	public static String getBeginEventBinding() {
		return getBeginBindingToken(EVENT_BINDING);
	}

	public static String getEndEventBinding() {
		return getEndBindingToken(EVENT_BINDING);
	}

	public static String getBeginStructuralDirectiveBinding() {
		return getBeginBindingToken(STRUCTURAL_DIRECTIVE_BINDING);
	}

	private static String getBeginBindingToken(String token) {
		// Example: for the one-way kind this gives "_-" + "b" + "one_way" + "-_", which is
		// "_-bone_way-_", and the end builder gives "_-eone_way-_".
		return BEGIN_TOKEN + BEGIN_PREFIX + token + END_TOKEN;
	}

	private static String getEndBindingToken(String token) {
		return BEGIN_TOKEN + END_PREFIX + token + END_TOKEN;
	}
}
