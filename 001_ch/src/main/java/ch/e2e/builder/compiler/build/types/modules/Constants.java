/*
 * Shared string names for the XML elements and attributes of the module model, so reading and
 * writing use one spelling of each tag.
 */
package ch.e2e.builder.compiler.build.types.modules;

public interface Constants {
    String COMPILATION_ELEMENT = "compilation";
    String COMPOSITE_ELEMENT = "composite";
    String LIBRARY_ELEMENT = "library";
    String COMPILER_ATTRIBUTE = "compiler";
    String NAME_ATTRIBUTE = "name";
    String SOURCE_ATTRIBUTE = "source";
    String TIME_ATTRIBUTE = "time";
    String VERSION_ATTRIBUTE = "version";
    String MODULES_ELEMENT = "modules";
}
