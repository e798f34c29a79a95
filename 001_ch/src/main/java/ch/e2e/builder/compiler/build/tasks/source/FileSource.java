/*
 * Source that is backed by a file on disk and can be read as a stream.
 */
package ch.e2e.builder.compiler.build.tasks.source;

import java.io.File;

public interface FileSource extends InputStreamSource{
    File getFile();
}
