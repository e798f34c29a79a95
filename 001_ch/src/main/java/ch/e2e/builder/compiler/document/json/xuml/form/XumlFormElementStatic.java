/*
 * Form element with no fields beyond those of XumlFormElement.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

public class XumlFormElementStatic extends XumlFormElement {}
