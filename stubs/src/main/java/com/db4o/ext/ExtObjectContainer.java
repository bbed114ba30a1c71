/*
 * Stand-in for db4o's com.db4o.ext.ExtObjectContainer (db4o is served by no package registry).
 */
package com.db4o.ext;

import com.db4o.ObjectContainer;
import com.db4o.io.Storage;

/**
 * The extended container interface; only backup is used.
 */
public interface ExtObjectContainer extends ObjectContainer {

    /**
     * Writes the committed objects to another file through the given storage.
     * @param targetStorage storage that writes the copy
     * @param path file path of the copy
     */
    void backup(Storage targetStorage, String path);
}
