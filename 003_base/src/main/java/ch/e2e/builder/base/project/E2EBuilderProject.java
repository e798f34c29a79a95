package ch.e2e.builder.base.project;

import ch.e2e.builder.base.message.SendErrorEvent;
import ch.e2e.event.EventController;
import ch.e2e.resource.Properties;

import java.io.File;
import java.io.IOException;

/** A Builder project: a folder with the project properties of the modules. One project at a time is open.
 *
 */
public class E2EBuilderProject implements ProjectConstants {

    private static E2EBuilderProject openProject;

    private final File home;
    private final Properties properties;

    /** Load the project of a folder
     *
     * @param home          The project folder
     */
    public E2EBuilderProject(File home) {
        this.home = home;
        this.properties = new Properties(new File(home, PROJECT_PROPERTIES_FILE));
    }

    /** @return             The open project, or null */
    public static E2EBuilderProject getOpenProject() {
        return openProject;
    }

    public static void setOpenProject(E2EBuilderProject project) {
        openProject = project;
    }

    /** Get the folder of the open project
     *
     * @return              Its path, or null when no project is open
     */
    public static String getProjectFolderName() {
        return (openProject == null) ? null : openProject.home.getPath();
    }

    public File getProjectHome() {
        return home;
    }

    public Properties getProperties() {
        return properties;
    }

    /** Write the project properties to the project folder
     *
     */
    public void saveProject() {
        try {
            properties.write(false);
        } catch (IOException e) {
            EventController.fire(new SendErrorEvent(this, e.getMessage()));
        }
    }
}
