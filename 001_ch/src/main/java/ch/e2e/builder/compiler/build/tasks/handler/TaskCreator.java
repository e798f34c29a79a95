package ch.e2e.builder.compiler.build.tasks.handler;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

@FunctionalInterface
public interface TaskCreator {

  /**
   * Creates Task based on the sourceManager for a given id.
   *
   * @param sourceManager source manager of the task
   * @param id id of the task, equals the path in the workfolder to the task
   * @return the created task
   */
  CacheAbleTask create(SourceManager sourceManager, String id);

}
