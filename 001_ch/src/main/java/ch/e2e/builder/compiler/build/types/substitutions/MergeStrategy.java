/*
 * Contract for adding one parsed substitute declaration to a SubstitutionsTabfile. Each
 * implementation decides how declarations that share a variable are combined.
 */
package ch.e2e.builder.compiler.build.types.substitutions;

import ch.e2e.builder.compiler.build.types.SubstitutionsTabfile;

import java.util.ArrayList;

import org.w3c.dom.Element;

public interface MergeStrategy {

    void addSubstitute(SubstitutionsTabfile substitutions, Element substituteNode, String categoryName, String sectionName, String targetName, String template, String varName, String friendlyId, String label, String defaultValue, String type, ArrayList<String> enumerators);
}
