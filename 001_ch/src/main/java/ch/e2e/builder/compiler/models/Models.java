package ch.e2e.builder.compiler.models;

import ch.e2e.io.FileUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the fixed models E2E Bridge Base and E2E Bridge Profile, as well as
 * E2E Process Tracing.
 */

public class Models {

    /**
     * Extracts the various UML models from the JAR into the given tmp directory.
     *
     * @throws IOException
     */
    public static void extractTmpModels(File tmpDir) throws IOException {
        tmpDir.deleteOnExit();

        // base
        InputStream base = Models.class.getResourceAsStream("E2E Bridge Base.xml");
        File tmpBase = new File(tmpDir, "E2E Bridge Base.xml");
        tmpBase.deleteOnExit();
        FileUtilities.copy(base, new FileOutputStream(tmpBase));

        // profile
        InputStream profile = Models.class.getResourceAsStream("E2E Bridge Profile.xml");
        File tmpProfile = new File(tmpDir, "E2E Bridge Profile.xml");
        tmpProfile.deleteOnExit();
        FileUtilities.copy(profile, new FileOutputStream(tmpProfile));

        // process tracing
        InputStream processTracing = Models.class.getResourceAsStream("E2E Process Tracing.xml");
        File tmpProcessTracing = new File(tmpDir, "E2E Process Tracing.xml");
        tmpProcessTracing.deleteOnExit();
        FileUtilities.copy(processTracing, new FileOutputStream(tmpProcessTracing));
    }

}
