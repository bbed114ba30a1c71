/*
 * Stand-in for db4o's com.db4o.defragment.Defragment (db4o is served by no package registry).
 */
package com.db4o.defragment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Defragments a closed container file. This store rewrites its file whole on every commit, so
 * the file holds no free space; the run keeps a backup copy beside it and leaves the file as it
 * is.
 */
public final class Defragment {

    private Defragment() {
    }

    /**
     * @param config file and backup settings
     * @throws IOException when a backup exists and may not be deleted, or the copy fails
     */
    public static void defrag(DefragmentConfig config) throws IOException {
        Path orig = Paths.get(config.origPath());
        Path backup = Paths.get(config.backupPath());
        if (Files.exists(backup)) {
            if (!config.forceBackupDelete()) {
                throw new IOException("backup file exists: " + backup);
            }
            Files.delete(backup);
        }
        Files.copy(orig, backup);
    }
}
