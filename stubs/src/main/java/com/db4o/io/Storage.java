/*
 * Stand-in for db4o's com.db4o.io.Storage (db4o is served by no package registry). The members
 * are this stand-in's own: a container file is read and written whole.
 */
package com.db4o.io;

import java.io.IOException;

/**
 * Reads and writes the whole content of a container file.
 */
public interface Storage {

    /**
     * @param path file path
     * @return the stored content, or null when the file is missing or empty
     * @throws IOException when the file cannot be read or is not in this storage's format
     */
    byte[] read(String path) throws IOException;

    /**
     * Replaces the whole content of the file.
     * @param path file path
     * @param content content
     * @throws IOException when the file cannot be written
     */
    void write(String path, byte[] content) throws IOException;
}
