/**
 * Applies XumlNameTransformer to XML names in this package through EclipseLink MOXy, and binds the
 * xuml prefix to the xuml namespace URI.
 */
@XmlNameTransformer(XumlNameTransformer.class)
@XmlSchema(xmlns = @XmlNs(prefix = "xuml", namespaceURI = "http://elrorio-group.com/xuml"))
package ch.e2e.builder.compiler.document.json.xuml.resource;

import ch.e2e.builder.compiler.document.json.xuml.XumlNameTransformer;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;

import org.eclipse.persistence.oxm.annotations.XmlNameTransformer;
