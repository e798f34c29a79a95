package ch.e2e.builder.compiler.build.tasks.handler;

@FunctionalInterface
public interface Selector {

  /**
   * Select method that decide if the task should be created or not for the given path.
   *
   * @param path path with the workfolder
   * @return true if the task should be created for the given path
   */
  Boolean select(String path);

}
