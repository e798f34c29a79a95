/*
 * Holds the settings of a repeating timer read from XML attributes and described for Swagger: when
 * it first fires, how often it repeats, the interval between runs and limits on parallel and
 * queued events. Durations and the occurrence count stay unparsed strings, since they may hold a
 * list of units or a word; the two limits are Integers.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension.xuml;

import io.swagger.annotations.ApiModelProperty;

import javax.xml.bind.annotation.XmlAttribute;

public class BpmnXumlTimer {

    @ApiModelProperty(value = "First occurrence of calling the flow assigned to the timer after the server started.\n\n" +
            "            Format:\n" +
            "            Comma separated list of seconds, minutes, hours, days, months and years.\n" +
            "            Example: \"30 secondes, 20 hours, 2 days\"")
    @XmlAttribute
    private String firstOccurrence;

    /**
     * A String rather than a number because it also accepts the literal always.
     */
    @ApiModelProperty(value = "Number of occurences after the first execution or \"always\".")
    @XmlAttribute
    private String occurrences;

    /**
     * A missing attribute gives null, which is distinct from 1 and from any default the caller
     * applies.
     */
    @ApiModelProperty(value = "If an event can not be processed within the repeat interval a new thread will be started that processes the next event as long as number of parallel executed events is less than parallelEvents.\n" +
            " \"1\" means: no parallel execution.")
    @XmlAttribute
    private Integer parallelEvents;

    /**
     * Also an Integer object, so an absent attribute reads as null rather than 0.
     */
    @ApiModelProperty(value = "Number of events being queued if an event can not be processed within the repeat interval.")
    @XmlAttribute
    private Integer queuedEvents;

    @ApiModelProperty(value = "Time difference between the flow assigned to the timer after the server started.\n\n" +
            "            Format:\n" +
            "            Comma separated list of seconds, minutes, hours, days, months and years.\n" +
            "            Example: \"30 secondes, 20 hours, 2 days\"")
    @XmlAttribute
    private String repeatInterval;

	public String getFirstOccurrence() {
		return firstOccurrence;
	}

	public String getOccurrences() {
		return occurrences;
	}

	public Integer getParallelEvents() {
		return parallelEvents;
	}

	public Integer getQueuedEvents() {
		return queuedEvents;
	}

	public String getRepeatInterval() {
		return repeatInterval;
	}
}
