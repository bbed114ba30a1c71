/*
 * Stand-in for db4o's com.db4o.internal.LocalObjectContainer (db4o is served by no package
 * registry). A small object store of its own: one in-memory list per file, written whole
 * through the storage on every commit that changes it.
 */
package com.db4o.internal;

import com.db4o.ObjectSet;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.io.Storage;
import com.db4o.query.Predicate;
import com.db4o.query.Query;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A container over one file. Its own store/delete/commit/rollback run in a transaction of its
 * own; every ObjectContainerSession opened on it has another one.
 */
public class LocalObjectContainer implements ExtObjectContainer {

    private final String fileName;

    private final Storage storage;

    private final Object lock = new Object();

    /**
     * Committed objects, in the order they were first committed.
     */
    private List<Object> objects;

    /**
     * The same objects, for lookups by identity.
     */
    private Set<Object> index;

    private final ObjectContainerSession transaction;

    private boolean closed;

    /**
     * Reads the file through the storage, or creates it empty when it is missing.
     * @param fileName file path
     * @param storage storage that reads and writes the file
     * @throws UncheckedIOException when the file cannot be read, for example when it was written
     *         under another key or in another format
     */
    public LocalObjectContainer(String fileName, Storage storage) {
        this.fileName = fileName;
        this.storage = storage;
        List<Object> loaded;
        try {
            byte[] content = storage.read(fileName);
            if (content == null) {
                loaded = new ArrayList<>();
                storage.write(fileName, StoredObjects.write(loaded));
            } else {
                loaded = StoredObjects.read(content);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("cannot open " + fileName + ": " + e.getMessage(), e);
        }
        this.objects = loaded;
        this.index = identitySet(loaded);
        this.transaction = new ObjectContainerSession(this);
    }

    /**
     * @throws IllegalStateException when the container is closed
     */
    public void checkClosed() {
        if (closed) {
            throw new IllegalStateException("container closed: " + fileName);
        }
    }

    /**
     * @return the object every transaction on this container synchronizes on
     */
    public Object lock() {
        return lock;
    }

    /**
     * @return the committed objects (read under the lock)
     */
    List<Object> committed() {
        return objects;
    }

    /**
     * @param obj object
     * @return whether the object is committed here (by identity)
     */
    boolean isCommitted(Object obj) {
        return index.contains(obj);
    }

    /**
     * Applies one transaction's changes and writes the file. On failure nothing changes.
     * @param stores objects stored in the transaction
     * @param deletes objects deleted in the transaction
     */
    void apply(Collection<Object> stores, Set<Object> deletes) {
        synchronized (lock) {
            checkClosed();
            List<Object> next = new ArrayList<>(objects.size() + stores.size());
            for (Object obj : objects) {
                if (!deletes.contains(obj)) {
                    next.add(obj);
                }
            }
            Set<Object> nextIndex = identitySet(next);
            for (Object obj : stores) {
                if (nextIndex.add(obj)) {
                    next.add(obj);
                }
            }
            write(storage, fileName, next);
            objects = next;
            index = nextIndex;
        }
    }

    private static void write(Storage target, String path, List<Object> content) {
        try {
            target.write(path, StoredObjects.write(content));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot write " + path + ": " + e.getMessage(), e);
        }
    }

    static Set<Object> identitySet(Collection<Object> content) {
        Set<Object> set = Collections.newSetFromMap(new IdentityHashMap<>());
        set.addAll(content);
        return set;
    }

    @Override
    public void close() {
        synchronized (lock) {
            if (closed) {
                return;
            }
            transaction.commit();
            closed = true;
        }
    }

    @Override
    public void commit() {
        transaction.commit();
    }

    @Override
    public void rollback() {
        transaction.rollback();
    }

    @Override
    public void store(Object obj) {
        transaction.store(obj);
    }

    @Override
    public void delete(Object obj) {
        transaction.delete(obj);
    }

    @Override
    public Query query() {
        return transaction.query();
    }

    @Override
    public <T> ObjectSet<T> query(Predicate<T> predicate) {
        return transaction.query(predicate);
    }

    @Override
    public <T> ObjectSet<T> query(Predicate<T> predicate, Comparator<T> comparator) {
        return transaction.query(predicate, comparator);
    }

    @Override
    public ExtObjectContainer ext() {
        return this;
    }

    /**
     * Writes the committed objects to another file through the given storage.
     */
    @Override
    public void backup(Storage targetStorage, String path) {
        synchronized (lock) {
            checkClosed();
            write(targetStorage, path, objects);
        }
    }
}
