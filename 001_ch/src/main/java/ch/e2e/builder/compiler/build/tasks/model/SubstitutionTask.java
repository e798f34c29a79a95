/*
 * Base for tasks that fill a template into the destination file. The template stream comes from
 * the source named by getSourceId. Each line is passed through StringTools.replaceProperties with
 * the map from getSubstitutions and the begin and end tokens. Subclasses may override the map and
 * both tokens.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.BuildException;
import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.InputStreamSource;
import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;
import ch.e2e.util.StringTools;
import ch.e2e.xuml.utils.LineWithSeparatorReader;
import ch.e2e.xuml.utils.LineWithSeparatorReaderImpl;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract super class for Substitution tasks. This tasks base on templates.
 *
 */
public abstract class SubstitutionTask extends CacheAbleTask {

  public SubstitutionTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  protected abstract String getSourceId();

  /**
   * Returns null if the source is not an InputStreamSource. Reading then fails, and executeTask
   * reports the error.
   */
  protected InputStream getSubstitutionInputStream() throws IOException {

    InputStream result = null;
    Source inputStreamSource = getSource(getSourceId());

    if (inputStreamSource instanceof InputStreamSource) {
      result = ((InputStreamSource) inputStreamSource).getInputStream();
    }
    return result;
  }

  /**
   * The default map is empty; subclasses supply the key and value pairs.
   */
  protected Map<String, String> getSubstitutions() {
    return new HashMap<>();
  }

  @Override
  protected void executeTask(int dependencyLevel) throws BuildException {
    try {

      // Clears the old output and prepares parent folders. Failures here are ignored, and opening
      // the output stream below reports any real problem.
      getDestinationFile().delete();
      getDestinationFile().getParentFile().mkdirs();
    } catch (Exception e) {

    }
    // The writer and reader use the platform default charset because neither is given one.
    try (Writer writer =
        new OutputStreamWriter(new FileOutputStream(getDestinationFile()))) {
      try (LineWithSeparatorReader reader = new LineWithSeparatorReaderImpl(
          new InputStreamReader(getSubstitutionInputStream()))) {

        String beginToken = getBeginToken();
        String endToken = getEndToken();
        Map<String, String> substitutions = getSubstitutions();

        String line;
        // Lines are written without adding separators, so the output's line endings are whatever
        // the reader returns with each line.
        while ((line = reader.readLineWithSeparator()) != null) {
          // Substitution is done per line, so a placeholder split across two lines is not
          // replaced.
          line = StringTools.replaceProperties(line, substitutions, beginToken, endToken);
          writer.write(line);
        }
      }
    } catch (Exception e) {
      // Any failure goes to the task's error handler and is not thrown. A partly written file may
      // remain.
      getErrorHandler().error(e);
    }
  }

  /**
   * "${" and "}" are passed to replaceProperties as the default delimiters around keys.
   */
  protected String getBeginToken() {
    return "${";
  }

  protected String getEndToken() {
    return "}";
  }
}
