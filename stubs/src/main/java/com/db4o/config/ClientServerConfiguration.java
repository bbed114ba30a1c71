/*
 * Stand-in for db4o's com.db4o.config.ClientServerConfiguration (db4o is served by no package
 * registry). Accepted and not used.
 */
package com.db4o.config;

/**
 * Client/server settings; there is no server here.
 */
public class ClientServerConfiguration {

    /**
     * Accepted and not used.
     * @param flag flag
     */
    public void singleThreadedClient(boolean flag) {
    }
}
