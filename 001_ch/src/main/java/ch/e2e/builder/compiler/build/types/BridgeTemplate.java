package ch.e2e.builder.compiler.build.types;

public abstract class BridgeTemplate {

	/** Scheduler Switch. */
	public static final String SCHEDULER_SWITCH = "addOn_Scheduler_Switch";

	/** Timer Switch. */
	public static final String TIMER_SWITCH = "addOn_Timer_Switch";

	/** Category "Add-Ons". */
	public static final String CATEGORY_ADD_ON = "Add-Ons";

	/** Category "Global Settings". */
	public static final String CATEGORY_GLOBAL = "Global Settings";
}
