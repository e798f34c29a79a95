/**
 * Declares xuml as the prefix for the namespace used by this package's mappings, so marshalled XML
 * writes that prefix.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "xuml", namespaceURI = "http://elrorio-group.com/xuml"))
package ch.e2e.builder.compiler.document.json.bpmn.extension.xuml;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
