/*
 * Stand-in for db4o's com.db4o.config.ObjectField (db4o is served by no package registry).
 * Index settings are accepted and not used: queries scan the objects.
 */
package com.db4o.config;

/**
 * Settings of one field of a stored class.
 */
public class ObjectField {

    /**
     * Accepted and not used.
     * @param flag flag
     */
    public void indexed(boolean flag) {
    }
}
