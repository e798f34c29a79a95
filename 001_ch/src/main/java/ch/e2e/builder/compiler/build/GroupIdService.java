package ch.e2e.builder.compiler.build;

/**
 * Service for the group ids of a legacy build.
 */
public class GroupIdService {

    /**
     * Saves the group ids collected during a build and forgets them.
     * No part of the compiler collects group ids, so there is nothing to save.
     */
    public static void saveAndClear() {
    }
}
