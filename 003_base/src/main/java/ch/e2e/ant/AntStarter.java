package ch.e2e.ant;

import java.io.File;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/** Runs Ant build files. Ant's output goes to <code>System.out</code> and <code>System.err</code> as they are
 * when {@link #start(File, Properties)} is called.
 *
 */
public final class AntStarter {

    private static final AntStarter instance = new AntStarter();

    private AntStarter() {
    }

    public static AntStarter getInstance() {
        return instance;
    }

    /** Run the default target of a build file
     *
     * @param properties        user properties of the build
     * @throws BuildException   if the build fails
     */
    public void start(File buildFile, Properties properties) {
        Project project = new Project();
        DefaultLogger logger = new DefaultLogger();
        logger.setOutputPrintStream(System.out);
        logger.setErrorPrintStream(System.err);
        logger.setMessageOutputLevel(Project.MSG_INFO);
        project.addBuildListener(logger);
        project.setCoreLoader(getClass().getClassLoader());
        for (String name : properties.stringPropertyNames()) {
            project.setUserProperty(name, properties.getProperty(name));
        }
        project.fireBuildStarted();
        try {
            project.init();
            project.setUserProperty("ant.file", buildFile.getAbsolutePath());
            ProjectHelper.configureProject(project, buildFile);
            project.executeTarget(project.getDefaultTarget());
            project.fireBuildFinished(null);
        } catch (BuildException e) {
            project.fireBuildFinished(e);
            throw e;
        }
    }

}
