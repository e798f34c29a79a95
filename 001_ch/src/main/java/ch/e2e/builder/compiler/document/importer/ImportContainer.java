/*
 * A named holder of imports: sources are added and listed as IDLImportSource but looked up by name
 * as ImportSource.
 */
package ch.e2e.builder.compiler.document.importer;

import java.util.Collection;

public interface ImportContainer
{
	public String getName();

	public void addImportedElement(IDLImportSource importedElement);

	public Collection<IDLImportSource> getImportedElements();

	public ImportSource getImportedElement(String name);

	public boolean containsImport(String name);
}
