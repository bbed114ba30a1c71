/*
 * Stand-in for db4o's com.db4o.config.Configuration (db4o is served by no package registry).
 * Index, cascade and other tuning settings are accepted and not used.
 */
package com.db4o.config;

/**
 * Settings for Db4o.openFile.
 */
public class Configuration {

    private final ClientServerConfiguration clientServer = new ClientServerConfiguration();

    /**
     * @return the client/server settings
     */
    public ClientServerConfiguration clientServer() {
        return clientServer;
    }

    /**
     * Accepted and not used.
     * @param flag flag
     */
    public void callbacks(boolean flag) {
    }

    /**
     * @param clazz a Class or a class name
     * @return the settings of that class
     */
    public ObjectClass objectClass(Object clazz) {
        return new ObjectClass();
    }

    /**
     * Accepted and not used.
     * @param bytes block size
     */
    public void blockSize(int bytes) {
    }

    /**
     * Accepted and not used: no container is closed on JVM exit.
     * @param flag flag
     */
    public void automaticShutDown(boolean flag) {
    }
}
