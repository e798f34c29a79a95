/*
 * Base for tasks that copy one source into the destination file. The single source id comes from
 * getSourceId. When that source gives an input stream, executeTask writes it to the destination,
 * creating parent directories and replacing any existing file. Failures go to the error handler
 * instead of being thrown.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract super class for Copy tasks. Provide copy functions and methods for sources.
 *
 */
public abstract class CopyTask extends CacheAbleTask {


  public CopyTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  protected abstract String getSourceId();

  @Override
  protected Set<String> getSourceSet() {
    // The source set holds only the one source id, replacing the inherited set rather than adding
    // to it.
    Set<String> result = new HashSet<>();
    result.add(getSourceId());
    return result;
  }

  protected InputStream getResourceInputStream() throws IOException {

    InputStream result = null;
    Source inputStreamSource = getSource(getSourceId());

    // A source that does not provide a stream yields null.
    if (inputStreamSource instanceof InputStreamSource) {
      result = ((InputStreamSource) inputStreamSource).getInputStream();
    }
    return result;
  }

  @Override
  protected void executeTask(int dependencyLevel) throws BuildException {
    try {
      Path destinationFile = this.getDestinationFile().toPath();
      // Parent folders must exist before the copy, or Files.copy fails.
      Files.createDirectories(destinationFile.getParent());
      // REPLACE_EXISTING lets a rerun overwrite an earlier output. A null stream from
      // getResourceInputStream makes this call throw, and the catch below reports it.
      Files.copy(getResourceInputStream(), destinationFile,
          StandardCopyOption.REPLACE_EXISTING);
    } catch (Exception e) {
      // The exception is reported rather than rethrown, so the BuildException in the signature is
      // not raised here.
      getErrorHandler().error(e);
    }
  }

}
