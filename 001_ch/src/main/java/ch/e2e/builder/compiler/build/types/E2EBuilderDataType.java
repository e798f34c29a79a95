/*
 * Contract for builder data that can tell whether it is current for a given compilable object.
 */
package ch.e2e.builder.compiler.build.types;

import ch.e2e.builder.compiler.descriptor.CompilableObject;

public interface E2EBuilderDataType {

    boolean isUpToDate(CompilableObject object);
}
