/*
 * Checks UniqueIdService. Loading an id file that does not exist gives an empty map.
 * createUniqueId makes a requested id unique by adding a numbered suffix. Saved ids load back
 * unchanged. An id file whose version attribute differs is rejected with
 * WrongIDFileVersionException.
 */
package ch.e2e.builder.base.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UniqueIdServiceTest {

    @Test
    void uniqueIdsAreSavedAndLoaded(@TempDir File folder) throws Exception {
        File idFile = new File(folder, ".xmi.id");
        Map<String, String> ids = UniqueIdService.loadUniqueIds(idFile);
        assertTrue(ids.isEmpty());

        assertEquals("model", UniqueIdService.createUniqueId("a/model", "model", ids));
        // "model" is already taken by a/model, so b/model gets the suffix "_1".
        assertEquals("model_1", UniqueIdService.createUniqueId("b/model", "model", ids));
        assertEquals("as_x", UniqueIdService.createUniqueId("c/x", "as_x", ids));
        UniqueIdService.saveIds(ids, idFile);

        assertEquals(Map.of("a/model", "model", "b/model", "model_1", "c/x", "as_x"),
                UniqueIdService.loadUniqueIds(idFile));
    }

    @Test
    void idFileOfAnotherVersionIsRejected(@TempDir File folder) throws Exception {
        File idFile = new File(folder, ".synchronous.id");
        UniqueIdService.saveIds(new HashMap<>(Map.of("wsdl", "wsdl")), idFile);
        // Rewrites the version attribute that saveIds wrote from 1 to 0, so the load below sees
        // another version.
        Files.writeString(idFile.toPath(), Files.readString(idFile.toPath()).replace("version=\"1\"", "version=\"0\""));

        assertThrows(WrongIDFileVersionException.class, () -> UniqueIdService.loadUniqueIds(idFile));
    }
}
