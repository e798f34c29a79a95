package ch.e2e.builder.compiler.build.types.addons.timer;

/**
 * Constants for the timer addon.
 */
public interface Constants {


	/**
	 * Name of the "Event" element in the tabfile.
	 */
	public static final String EVENT_ELEMENT = "Event";

	/**
	 * Name of the "FirstOccurrence" element in the tabfile.
	 */
	public static final String FIRST_OCCURRENCE_ELEMENT = "FirstOccurrence";

	/**
	 * Name of the "Occurrences" element in the tabfile.
	 */
	public static final String OCCURRENCES_ELEMENT = "Occurrences";

	/**
	 * Name of the "ParallelEvents" element in the tabfile.
	 */
	public static final String PARALLEL_EVENTS_ELEMENT = "ParallelEvents";

	/**
	 * Name of the "QueuedEvents" element in the tabfile.
	 */
	public static final String QUEUED_EVENTS_ELEMENT = "QueuedEvents";

	/**
	 * Name of the "RepeatInterval" element in the tabfile.
	 */
	public static final String REPEAT_INTERVAL_ELEMENT = "RepeatInterval";

	/**
	 * Name of the "RequestName" element in the tabfile.
	 */
	public static final String REQUEST_NAME_ELEMENT = "RequestName";

	/**
	 * Name of the "SwitchedOff" element in the substitutions tabfile.
	 */
	String SWITCHED_OFF_ELEMENT = "SwitchedOff";

	/**
	 * Name of the attribute denoting that this event only provides a stub
	 * definition.
	 */
	String AWAITING_DEFINITION_ATTRIBUTE = "awaitingDefinition";

	/**
	 * Name of the attribute used to link the various event declarations
	 * together into a single complete event definition.
	 */
	String ID_ATTRIBUTE = "id";

	/**
	 * Name of the variable used to switch all timers on or off.
	 */
	String SWITCHED_OFF_VAR_NAME = "addOn_Timer_Switch";


}
