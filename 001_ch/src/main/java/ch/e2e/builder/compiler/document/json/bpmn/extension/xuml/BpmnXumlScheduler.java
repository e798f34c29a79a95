/*
 * Holds the calendar fields of a scheduler, each read from an XML attribute and described for
 * Swagger by its ApiModelProperty text. Every time field is kept as a String, so a plain number or
 * a pattern passes through unparsed, and no range check happens in this class. A field stays null
 * when its attribute is missing.
 */
package ch.e2e.builder.compiler.document.json.bpmn.extension.xuml;

import io.swagger.annotations.ApiModelProperty;

import javax.xml.bind.annotation.XmlAttribute;

public class BpmnXumlScheduler {

    /**
     * Kept as text, so a value such as 31 is not checked against the length of any month here.
     */
    @ApiModelProperty(value = "Valid days: 1..28/29/30/31 or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String days;

    @ApiModelProperty(value = "Valid hours: 0..23 or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String hours;

    @ApiModelProperty(value = "Valid minutes: 0..59 or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String minutes;

    @ApiModelProperty(value = "Valid months: 1..12 or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String months;

    @ApiModelProperty(value = "Valid week days: Mon, Tue, Wed, Thu, Fri, Sat, Sun or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String weekdays;

    @ApiModelProperty(value = "Valid years: any number or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String years;

    @ApiModelProperty(value = "Valid second: 0..59 or a scheduler pattern (see Reference Guide)")
    @XmlAttribute
    private String seconds;

    /**
     * A Boolean object rather than a primitive, so a missing attribute gives null, not true; the
     * default named in the description is not applied in this class.
     */
    @ApiModelProperty(value = "If true (default), each time a scheduler pattern matches, the scheduler activity diagram is executed - even if another execution is already running.\n" +
        "If false, the next execution cycle is suppressed if already an activity diagram is being run.")
    @XmlAttribute
    private Boolean allowParallelExecutions;

	public String getDays() {
		return days;
	}

	public String getHours() {
		return hours;
	}

	public String getMinutes() {
		return minutes;
	}

	public String getMonths() {
		return months;
	}

	public String getWeekdays() {
		return weekdays;
	}

	public String getYears() {
		return years;
	}

	public String getSeconds() {
		return seconds;
	}

	public Boolean getAllowParallelExecutions() {
		return allowParallelExecutions;
	}
}
