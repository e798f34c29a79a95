/*
 * Holds the XML prefix and namespace URI used by TypeScript documents.
 */
package ch.e2e.builder.compiler.build.tasks.model.model2angular.typescript.documents;

public interface TypescriptDocument {

    String TS_NAMESPACE_PREFIX = "ts";

    String TS_NAMESPACE = "http://elrorio-group.com/typescript";
}
