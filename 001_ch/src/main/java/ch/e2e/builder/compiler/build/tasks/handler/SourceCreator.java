package ch.e2e.builder.compiler.build.tasks.handler;

import ch.e2e.builder.compiler.build.tasks.source.Source;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.io.File;

@FunctionalInterface
public interface SourceCreator {

  /**
   * Create a source with the given parameters.
   *
   * @param file file of the source, if the file is null the sourceSet will be created
   * @param sourceManager sourceManager of the source
   * @return a new source, file === null -> sourceSet otherwise a documentSource
   */
  Source create(File file, SourceManager sourceManager) throws Exception;
}
