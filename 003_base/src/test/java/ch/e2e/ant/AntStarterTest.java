/*
 * Checks that AntStarter runs the default target of a build file with the given properties set.
 * The build writes the value of sources into the file named by release.folder and jarfile. A
 * second start, with broken added to the same properties, is expected to end in a BuildException.
 */
package ch.e2e.ant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AntStarterTest {

    /**
     * The fail task comes before the echo, so setting broken to any value stops the target before
     * it writes anything.
     */
    private static final String BUILD = "<project default='jar'><target name='jar'>"
            + "<fail if='broken' message='broken build'/>"
            + "<echo file='${release.folder}/${jarfile}' message='${sources}'/></target></project>";

    @Test
    void runsTheDefaultTargetWithTheProperties(@TempDir File folder) throws Exception {
        File buildFile = new File(folder, "build.xml");
        Files.writeString(buildFile.toPath(), BUILD);
        Properties properties = new Properties();
        properties.setProperty("release.folder", folder.getPath());
        properties.setProperty("jarfile", "wrapper.txt");
        properties.setProperty("sources", "src");

        AntStarter.getInstance().start(buildFile, properties);

        assertEquals("src", Files.readString(new File(folder, "wrapper.txt").toPath()));
        properties.setProperty("broken", "true");
        assertThrows(BuildException.class, () -> AntStarter.getInstance().start(buildFile, properties));
    }

}
