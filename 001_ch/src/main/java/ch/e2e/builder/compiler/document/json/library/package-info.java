/**
 * Package-level JAXB metadata: XML names of bound classes in this package are produced by
 * XumlNameTransformer, and the library namespace is written with the prefix "library". The URI
 * repeats LibraryDocument.LIBRARY_NAMESPACE as a literal, so change both together.
 */
@XmlNameTransformer(XumlNameTransformer.class)
@XmlSchema(xmlns = @XmlNs(prefix = "library", namespaceURI = "http://modeler.example/xuml/library"))
package ch.e2e.builder.compiler.document.json.library;

import ch.e2e.builder.compiler.document.json.xuml.XumlNameTransformer;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;

import org.eclipse.persistence.oxm.annotations.XmlNameTransformer;
