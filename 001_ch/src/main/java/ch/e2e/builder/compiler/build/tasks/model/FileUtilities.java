/*
 * Finds the path entry that sits directly below a named directory, walking upward from a path
 * toward its root. The level says which match to use, counted from the leaf. The String overloads
 * convert with Paths.get, and the overloads without a level use 1.
 */
package ch.e2e.builder.compiler.build.tasks.model;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

/**
 * Utility class to find a parent of a path.
 *
 */
public class FileUtilities {

  /**
   * Example: for a/libs/x/y.xml with "libs" and level 1, the parent of y.xml is x, which does not
   * match. The parent of x is libs, which does, so a/libs/x is returned. If no match is found or
   * level is below 1, the result is null.
   */
  public static Path getParentAfter(Path path, String pathToSearch, int level) {
    Path parent = null;
    int parentCount = 0;

    while (path.getParent() != null) {
      if (getFileName(path.getParent()).equals(pathToSearch)) {
        // The count is raised before the comparison, so a level of 0 can never match.
        parentCount++;
        if (parentCount == level) {
          parent = path;
          break;
        }
      }
      path = path.getParent();
    }
    return parent;
  }

  public static String getParentFileNameAfter(Path path, String pathToSearch, int level) {
    // Turns a null result into a null name instead of throwing.
    return Optional.ofNullable(getParentAfter(path, pathToSearch, level)).map(FileUtilities::getFileName)
        .orElse(null);
  }

  public static String getParentFileNameAfter(Path path, String pathToSearch) {
    return FileUtilities.getParentFileNameAfter(path, pathToSearch, 1);
  }

  public static String getParentFileNameAfter(String id, String pathToSearch) {
    return FileUtilities.getParentFileNameAfter(id, pathToSearch, 1);
  }

  public static String getParentFileNameAfter(String id, String pathToSearch, int level) {
    return FileUtilities.getParentFileNameAfter(Paths.get(id), pathToSearch, level);
  }

  private static String getFileName(Path path) {
    return path.getFileName().toString();
  }

}
