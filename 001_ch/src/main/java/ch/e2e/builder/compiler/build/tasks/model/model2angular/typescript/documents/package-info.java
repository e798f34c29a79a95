/**
 * Binds the ts prefix to the TypeScript namespace for JAXB types in this package, with the same
 * values as TypescriptDocument.
 */
@XmlSchema(xmlns = @XmlNs(prefix = "ts", namespaceURI = "http://elrorio-group.com/typescript"))
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.documents;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlSchema;
