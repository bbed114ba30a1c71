/*
 * Stand-in for db4o's com.db4o.internal.caching.CacheFactory (db4o is served by no package
 * registry). The project uses only the class itself, as a logger name.
 */
package com.db4o.internal.caching;

/**
 * Named as a logger category only.
 */
public final class CacheFactory {

    private CacheFactory() {
    }
}
