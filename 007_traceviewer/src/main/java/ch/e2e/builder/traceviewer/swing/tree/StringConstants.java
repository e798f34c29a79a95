/*
 * Lookup keys for popup menu labels, tooltips and an input pattern; the menus hand them to the
 * module's item factories and to getTranslation instead of showing them directly.
 */
package ch.e2e.builder.traceviewer.swing.tree;

/**
 * Interface constants are implicitly public static final, so classes in this package refer to them
 * as StringConstants.NAME without creating anything.
 */
public interface StringConstants {


	String ASYNC_TESTCASE_FOLDER_POPUP_MENU_LOAD = "tree.async.testcase.folder.popup.menu.load";
	String ASYNC_TESTCASE_FOLDER_POPUP_MENU_CLEAR = "tree.async.testcase.folder.popup.menu.clear";
	String ASYNC_HOST_FOLDER_POPUP_MENU_GET_CONFIGURATIONS =  "tree.async.host.folder.popup.menu.get.configurations";
	String ASYNC_HOST_FOLDER_POPUP_MENU_RESET = "tree.async.host.folder.popup.menu.reset";
	String ASYNC_TESTCASE_FOLDER_POPUP_MENU_GET_CONFIGURATION = "tree.async.testcase.folder.popup.menu.get.configuration";
	String ASYNC_TESTCASE_FOLDER_POPUP_MENU_DELETE_CONFIGURATION = "tree.async.testcase.folder.popup.menu.delete.configuration";
	String ASYNC_TESTCASE_FOLDER_POPUP_MENU_SET_CONFIGURATION = "tree.async.testcase.folder.popup.menu.set.configuration";
	String IDENTIFIER_POPUP_MENU_GET_TRACE = "tree.identifier.popup.menu.get.trace";
	String ASYNC_TESTCASE_FOLDER_POPUP_MENU_GET_IDENTIFIERS = "tree.async.testcase.folder.popup.menu.get.identifiers";
	String ERROR_POPUP_MENU_DETAILS = "tree.error.popup.menu.details";
	String ASYNC_FOLDER_POPUP_MENU_DELETE = "tree.async.folder.popup.menu.delete";
	/**
	 * Label key for the check box in InspectionListPopupMenu.
	 */
	String INSPECTION_POPUP_MENU_ADD = "tree.inspection.popup.menu.add";
	String OPERATION_POPUP_MENU_CREATE = "tree.operation.popup.menu.create";
	/**
	 * Label key for the item OperationPopupMenu adds, which fires ImportTestcasesEvent.
	 */
	String OPERATION_POPUP_MENU_IMPORT = "tree.operation.popup.menu.import";
	String TESTCASE_INPUT_PATTERN = "testcase.input.pattern";
	String TESTCASE_POPUP_MENU_DELETE = "tree.testcase.popup.menu.delete";
	String TESTCASE_POPUP_MENU_MOCK_BACKENDS = "tree.testcase.popup.menu.mock.backends";
	/**
	 * Translated and set as the mock-backends tooltip only when that item is disabled because the
	 * testcase is not traced at the Full level.
	 */
	String TESTCASE_POPUP_MENU_MOCK_BACKENDS_FULL_TRACE_TOOLTIP = "tree.testcase.popup.menu.mock.backends.full.trace.tooltip";
	String TESTCASE_POPUP_MENU_PROPERTIES = "tree.testcase.popup.menu.properties";
	String WSDL_POPUP_MENU_DELETE = "tree.wsdl.popup.menu.delete";
	String WSDL_POPUP_MENU_IMPORT = "tree.wsdl.popup.menu.import";
	String WSDL_POPUP_MENU_RENAME ="tree.wsdl.popup.menu.rename";

}
