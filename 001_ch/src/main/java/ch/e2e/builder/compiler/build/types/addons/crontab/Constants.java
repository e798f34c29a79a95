/*
 * Names the XML elements and attributes of a scheduler Event, and the variable used as the
 * SwitchedOff placeholder; interface fields are implicitly public static final.
 */
package ch.e2e.builder.compiler.build.types.addons.crontab;

public interface Constants { //NOPMD
    public String ALLOW_PARALLEL_EXECUTION_ELEMENT = "AllowParallelExecution"; //NOPMD
    public String DAY_ELEMENT = "Day"; //NOPMD
    public String EVENT_ELEMENT = "Event"; //NOPMD
    public String HOUR_ELEMENT = "Hour"; //NOPMD
    public String MINUTE_ELEMENT = "Minute"; //NOPMD
    public String MONTH_ELEMENT = "Month"; //NOPMD
    public String REQUEST_NAME_ELEMENT = "RequestName"; //NOPMD
    public String SECONDS_ELEMENT = "Seconds"; //NOPMD
    public String SWITCHED_OFF_ELEMENT = "SwitchedOff"; //NOPMD
    public String WEEK_DAY_ELEMENT = "WeekDay"; //NOPMD
    public String YEAR_ELEMENT = "Year"; //NOPMD

    /**
     * Attributes on Event: awaitingDefinition 'true' marks a stub and 'false' a full definition,
     * and id links the two.
     */
    public String AWAITING_DEFINITION_ATTRIBUTE = "awaitingDefinition"; //NOPMD
    public String ID_ATTRIBUTE = "id"; //NOPMD

    public String SWITCHED_OFF_VAR_NAME = "addOn_Scheduler_Switch"; //NOPMD
}
