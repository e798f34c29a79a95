/*
 * Exposes the synchronous and the asynchronous testcase root, so that code importing WSDLs and
 * repositories can reach both testcase trees.
 */
package ch.e2e.builder.trace.importer;

import ch.e2e.builder.trace.testcase.AbstractAsynchronousTestcaseRoot;
import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcaseRoot;

/**
 * Module that takes imported WSDLs and repositories.
 */
public interface WSDLImportTarget
{

AbstractSynchronousTestcaseRoot getSynchronousRoot();

AbstractAsynchronousTestcaseRoot getAsynchronousRoot();

}
