/*
 * Synchronous testcase that keeps all base class behaviour and only supplies its own response
 * parser.
 */
package ch.e2e.builder.traceviewer.testcase;

import ch.e2e.builder.trace.testcase.AbstractSynchronousTestcase;
import ch.e2e.builder.trace.testcase.SynchronousTestcaseTemplate;
import ch.e2e.builder.traceviewer.testcase.response.ResponseParser;

import java.io.File;

public class SynchronousTestcase extends AbstractSynchronousTestcase {
    public SynchronousTestcase(String name, SynchronousTestcaseTemplate template, File home) {
        super(name, template, home);
    }

    @Override
    public ResponseParser getResponseParser() {
        // A fresh parser is built on each call; none is cached.
        return new ResponseParser();
    }
}
