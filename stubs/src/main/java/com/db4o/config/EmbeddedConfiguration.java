/*
 * Stand-in for db4o's com.db4o.config.EmbeddedConfiguration (db4o is served by no package
 * registry).
 */
package com.db4o.config;

/**
 * Settings for Db4oEmbedded.openFile.
 */
public class EmbeddedConfiguration {

    private final FileConfiguration file = new FileConfiguration();

    private final CommonConfiguration common = new CommonConfiguration();

    /**
     * @return the file settings (the storage is used)
     */
    public FileConfiguration file() {
        return file;
    }

    /**
     * @return the common settings
     */
    public CommonConfiguration common() {
        return common;
    }
}
