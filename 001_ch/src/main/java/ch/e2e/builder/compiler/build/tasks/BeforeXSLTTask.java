/*
 * Task whose result feeds XSLT as a StreamSource, reporting its source's modification time.
 */
package ch.e2e.builder.compiler.build.tasks;

import javax.xml.transform.stream.StreamSource;

abstract class BeforeXSLTTask extends CompilerTask {

    abstract StreamSource getResultAsStreamSource();
    
    abstract long getSourceLastModified();
}
