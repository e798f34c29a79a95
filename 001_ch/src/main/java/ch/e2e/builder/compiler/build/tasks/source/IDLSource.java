/*
 * Source that exposes a parsed IDL import model, which tasks use to read its imports.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import ch.e2e.builder.compiler.document.importer.IDLImportSource;

public interface IDLSource extends Source {
    IDLImportSource getIDLImportSource();
}
