/*
 * Element and attribute names used when reading and writing version repository elements, plus the
 * default version text.
 */
package ch.e2e.builder.compiler.build.types.version;

public interface Constants {
	String FILE_ELEMENT = "File";
	String FILESYSTEM_ELEMENT = "FileSystem";
	String REPOSITORY_ELEMENT = "Repository";
	String TABLE_ELEMENT = "table";
	String VERSION_ELEMENT = "Version";

	String NAME_ATTRIBUTE = "name";
	String VERSION_ATTRIBUTE = "version";
	String VERSION_DEFAULT = "4_0";
}
