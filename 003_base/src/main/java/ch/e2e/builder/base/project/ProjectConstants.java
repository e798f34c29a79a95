package ch.e2e.builder.base.project;

/** Names shared by the modules of a project
 *
 */
public interface ProjectConstants {

    /** File in the project folder holding the project properties of all modules */
    String PROJECT_PROPERTIES_FILE = "project.properties";
}
