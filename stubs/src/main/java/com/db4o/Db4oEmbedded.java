/*
 * Stand-in for db4o's com.db4o.Db4oEmbedded (db4o is served by no package registry).
 */
package com.db4o;

import com.db4o.config.EmbeddedConfiguration;
import com.db4o.internal.LocalObjectContainer;
import com.db4o.internal.PlainStorage;
import com.db4o.io.Storage;

/**
 * Opens container files through the storage set in the configuration.
 */
public final class Db4oEmbedded {

    private Db4oEmbedded() {
    }

    /**
     * @return a new configuration
     */
    public static EmbeddedConfiguration newConfiguration() {
        return new EmbeddedConfiguration();
    }

    /**
     * Opens a container file through the configured storage (plain when none is set), creating
     * it when missing. A file the storage cannot read, such as one written under another key,
     * fails here.
     * @param config configuration
     * @param databaseFileName file path
     * @return the container
     */
    public static ObjectContainer openFile(EmbeddedConfiguration config, String databaseFileName) {
        Storage storage = config.file().getStorage();
        return new LocalObjectContainer(databaseFileName,
                storage == null ? new PlainStorage() : storage);
    }
}
