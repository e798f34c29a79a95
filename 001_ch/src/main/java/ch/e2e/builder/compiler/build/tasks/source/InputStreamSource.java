/*
 * Source whose contents can be read through an input stream.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamSource extends Source {
    InputStream getInputStream() throws IOException;
}
