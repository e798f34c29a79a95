/*
 * Base for build tasks. It puts "project.xml" among the before-sources of every subclass. Its
 * execute step does nothing, and it always reports itself as not up to date.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.CacheAbleTask;
import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.util.Set;

/**
 * Abstract super class for Build tasks.
 *
 */
public abstract class BuildTask extends CacheAbleTask {

  public BuildTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    Set<String> results = super.getBeforeSourceSet();
    results.add("project.xml");
    return results;
  }

  /**
   * The body is empty; the task's work lies in the sources it declares.
   */
  @Override
  protected void executeTask(int dependencyLevel) {
  }

  /**
   * Returning false means no build task is ever treated as current.
   */
  @Override
  public boolean isUpToDate() {
    return false;
  }
}
