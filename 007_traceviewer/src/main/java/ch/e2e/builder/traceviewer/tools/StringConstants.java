/*
 * Holds the resource keys under which the plug-in's GUI texts are looked up, grouped into keys for
 * a key/value resource editor and keys for the testcase preferences dialog. As an interface with
 * only constant fields, any class can refer to the keys by name or by implementing it. Each value
 * is a dotted key string, so changing a value changes which text is shown.
 */
package ch.e2e.builder.traceviewer.tools;

/**
 * Possible keys of the GUI strings used in this plug-in.
 * 
 */
public interface StringConstants
{
    // Keys for the HttpHeaderEditor.
    public static final String RESOURCE_EDITOR_TITLE = "resource.editor.title";

    /**
     * Besides the title, the editor takes an internal title and a subtitle.
     */
    public static final String RESOURCE_EDITOR_INTERNALTITLE = "resource.editor.internaltitle";

    public static final String RESOURCE_EDITOR_SUBTITLE = "resource.editor.subtitle";

    /**
     * These are the headers of the two table columns, key and value.
     */
    public static final String RESOURCE_EDITOR_TABLE_TITLE_KEY = "resource.editor.table.title.key";

    public static final String RESOURCE_EDITOR_TABLE_TITLE_VALUE = "resource.editor.table.title.value";

    /**
     * Labels for the buttons that add and remove table rows.
     */
    public static final String RESOURCE_EDITOR_BUTTON_ADD = "resource.editor.button.add";

    public static final String RESOURCE_EDITOR_BUTTON_REMOVE = "resource.editor.button.remove";

    /**
     * The constant's name and its key text differ: code refers to the name, the texts to the
     * value.
     */
    public static final String HTTP_HEADER_EDITOR_BUTTON_MODIFY = "http.header.editor.button.authorization";
    
    // Keys for the testcase preferences.
    public static final String TESTCASE_PREFERENCES_TITLE = "testcase.preferences.title";

    /**
     * Internal title and subtitle of the preferences dialog, as for the editor.
     */
    public static final String TESTCASE_PREFERENCES_INTERNALTITLE = "testcase.preferences.internaltitle";

    public static final String TESTCASE_PREFERENCES_SUBTITLE = "testcase.preferences.subtitle";

    /**
     * Tab labels; the trace tab follows further down.
     */
    public static final String TESTCASE_PREFERENCES_TAB_GENERAL = "testcase.preferences.tab.general";

    public static final String TESTCASE_PREFERENCES_TAB_HTTP_HEADER = "testcase.preferences.tab.http.header";

    public static final String TESTCASE_PREFERENCES_BORDER_LOCATIONS = "testcase.preferences.border.locations";

    /**
     * The two radio choices pick either the WSDL location or a custom location.
     */
    public static final String TESTCASE_PREFERENCES_RADIO_LOCATION_WSDL = "testcase.preferences.radio.location.wsdl";

    public static final String TESTCASE_PREFERENCES_RADIO_LOCATION_CUSTOM = "testcase.preferences.radio.location.custom";

    public static final String TESTCASE_PREFERENCES_BUTTON_ADVANCED = "testcase.preferences.button.advanced";

    public static final String TESTCASE_PREFERENCES_BORDER_DESCRIPTION = "testcase.preferences.border.description";

    public static final String TESTCASE_PREFERENCES_TAB_TRACE = "testcase.preferences.tab.trace";

    /**
     * Trace tab contents: a trace level label, an inspection list checkbox and the inspected
     * activities list.
     */
    public static final String TESTCASE_PREFERENCES_LABEL_TRACELEVEL = "testcase.preferences.label.tracelevel";

    public static final String TESTCASE_PREFERENCES_CHECKBOX_INSPECTIONLIST = "testcase.preferences.checkbox.inspectionlist";

    public static final String TESTCASE_PREFERENCES_LABEL_INSPECTED_ACTIVITIES = "testcase.preferences.label.inspected.activities";

    /**
     * Buttons that act on the selected inspected activity: remove it or go to it.
     */
    public static final String TESTCASE_PREFERENCES_BUTTON_INSPECTION_REMOVE = "testcase.preferences.button.inspection.remove";

    public static final String TESTCASE_PREFERENCES_BUTTON_INSPECTION_GOTO = "testcase.preferences.button.inspection.goto";

}
