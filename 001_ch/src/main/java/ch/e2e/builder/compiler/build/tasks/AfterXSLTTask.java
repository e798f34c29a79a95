/*
 * Task fed a DOM document after XSLT, reporting its result's modification time.
 */
package ch.e2e.builder.compiler.build.tasks;

import org.w3c.dom.Document;

abstract class AfterXSLTTask extends CompilerTask {

    abstract void setSource(Document source);

    abstract long getResultLastModified();
}
