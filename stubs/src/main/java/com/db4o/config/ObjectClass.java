/*
 * Stand-in for db4o's com.db4o.config.ObjectClass (db4o is served by no package registry).
 * Cascade and replication settings are accepted and not used.
 */
package com.db4o.config;

/**
 * Settings of one stored class.
 */
public class ObjectClass {

    /**
     * @param fieldName field name
     * @return the settings of that field
     */
    public ObjectField objectField(String fieldName) {
        return new ObjectField();
    }

    /**
     * Accepted and not used.
     * @param flag flag
     */
    public void cascadeOnUpdate(boolean flag) {
    }

    /**
     * Accepted and not used.
     * @param flag flag
     */
    public void cascadeOnDelete(boolean flag) {
    }

    /**
     * Accepted and not used.
     * @param flag flag
     */
    public void enableReplication(boolean flag) {
    }
}
