/*
 * Stand-in for db4o's com.db4o.config.FileConfiguration (db4o is served by no package registry).
 */
package com.db4o.config;

import com.db4o.io.Storage;

/**
 * File settings: the storage that reads and writes the container file.
 */
public class FileConfiguration {

    private Storage storage;

    /**
     * @param storage storage used to read and write the file
     */
    public void storage(Storage storage) {
        this.storage = storage;
    }

    /**
     * @return the storage set, or null for a plain file
     */
    public Storage getStorage() {
        return storage;
    }

    /**
     * Accepted and not used.
     * @param bytes block size
     */
    public void blockSize(int bytes) {
    }
}
