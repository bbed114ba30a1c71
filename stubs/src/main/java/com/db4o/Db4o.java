/*
 * Stand-in for db4o's com.db4o.Db4o (db4o is served by no package registry).
 */
package com.db4o;

import com.db4o.config.Configuration;
import com.db4o.internal.LocalObjectContainer;
import com.db4o.internal.PlainStorage;

/**
 * Opens unencrypted container files.
 */
public final class Db4o {

    private Db4o() {
    }

    /**
     * @return a new configuration
     */
    public static Configuration newConfiguration() {
        return new Configuration();
    }

    /**
     * Opens a plain container file, creating it when missing. A file of another format fails.
     * @param config configuration (its settings are accepted and not used)
     * @param databaseFileName file path
     * @return the container
     */
    public static ObjectContainer openFile(Configuration config, String databaseFileName) {
        return new LocalObjectContainer(databaseFileName, new PlainStorage());
    }
}
