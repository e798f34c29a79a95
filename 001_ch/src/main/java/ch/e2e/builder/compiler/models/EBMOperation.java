/*
 * An operation node whose parameters are its direct EBMParameter children, in the order EBMHelper
 * read them.
 */
package ch.e2e.builder.compiler.models;

import java.util.List;

/**
 * An operation with its parameters.
 */
public class EBMOperation extends EBMElement {

    EBMOperation(String xmiId, String name, EBMElement parent) {
        super(xmiId, name, parent);
    }

    public List<EBMParameter> getParameters() {
        return getChildren(EBMParameter.class);
    }
}
