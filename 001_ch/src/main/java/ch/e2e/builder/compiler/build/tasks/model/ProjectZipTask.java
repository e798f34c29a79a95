package ch.e2e.builder.compiler.build.tasks.model;

import ch.e2e.builder.compiler.build.tasks.source.SourceManager;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * Task to create the project.zip of all files.
 *
 */
public class ProjectZipTask extends ZipTask {

  public static String TASK_ID = "project.zip";


  public static Boolean select(String id) {
    return id.equals(TASK_ID);
  }

  private static final String[] FILES_TO_FILTER_OUT = {TASK_ID, TASK_ID + ".hash", TASK_ID + ".errors"};

  /**
   * Create a new Project Zip Task.
   *
   * @param sourceManager of the root builder
   * @param id of the root builder
   */
  public ProjectZipTask(SourceManager sourceManager, String id) {
    super(sourceManager, id);
  }

  /*
   * Project.zip should always be built, so its always out of date
   */
  @Override
  public boolean isUpToDate() {
    return false;
  }

  @Override
  protected Set<String> getBeforeSourceSet() {
    return new HashSet<>();
  }

  @Override
  protected Set<String> getSourceSet() {
    return new HashSet<>();
  }

  @Override
  protected Set<String> getSourcesToCheck() {
    return new HashSet<>();
  }

  @Override
  protected boolean doFilter(Path path) {
    return super.doFilter(path) && Stream.of(FILES_TO_FILTER_OUT).noneMatch(path.getFileName().toString()::equals);
  }

  @Override
  protected Path[] getInputFolderPaths() {
    return new Path[] {getSourceManager().getProjectFolder().toPath()};
  }

}
