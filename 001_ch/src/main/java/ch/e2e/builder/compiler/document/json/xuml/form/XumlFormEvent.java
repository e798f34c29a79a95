/*
 * Named event attached to a form element, adding nothing to XumlNamed.
 */
package ch.e2e.builder.compiler.document.json.xuml.form;

import ch.e2e.builder.compiler.document.json.xuml.XumlNamed;

public class XumlFormEvent extends XumlNamed {}
