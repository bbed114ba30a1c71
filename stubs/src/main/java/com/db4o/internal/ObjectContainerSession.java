/*
 * Stand-in for db4o's com.db4o.internal.ObjectContainerSession (db4o is served by no package
 * registry).
 */
package com.db4o.internal;

import com.db4o.ObjectSet;
import com.db4o.ext.ExtObjectContainer;
import com.db4o.io.Storage;
import com.db4o.query.Predicate;
import com.db4o.query.Query;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * A transaction of its own over a LocalObjectContainer. Its pending stores and deletes are
 * visible only to it until commit.
 */
public class ObjectContainerSession implements ExtObjectContainer {

    private final LocalObjectContainer container;

    private final List<Object> stores = new ArrayList<>();

    private final Set<Object> storeSet = Collections.newSetFromMap(new IdentityHashMap<>());

    private final Set<Object> deletes = Collections.newSetFromMap(new IdentityHashMap<>());

    private boolean closed;

    /**
     * @param container container this session works on
     */
    public ObjectContainerSession(LocalObjectContainer container) {
        this.container = container;
    }

    private void checkOpen() {
        if (closed) {
            // A closed session or a closed container gives IllegalStateException in this stub,
            // where db4o throws its own DatabaseClosedException.
            throw new IllegalStateException("session closed");
        }
        container.checkClosed();
    }

    /**
     * @return the objects this transaction sees: the committed ones less its deletes and those
     *         whose class could not be loaded, then its new stores
     */
    List<Object> view() {
        synchronized (container.lock()) {
            checkOpen();
            List<Object> all = new ArrayList<>();
            for (Object obj : container.committed()) {
                if (!deletes.contains(obj) && !(obj instanceof StoredObjects.Kept)) {
                    all.add(obj);
                }
            }
            for (Object obj : stores) {
                if (!container.isCommitted(obj)) {
                    all.add(obj);
                }
            }
            return all;
        }
    }

    @Override
    public void store(Object obj) {
        synchronized (container.lock()) {
            checkOpen();
            if (obj == null) {
                return;
            }
            deletes.remove(obj);
            if (storeSet.add(obj)) {
                stores.add(obj);
            }
        }
    }

    @Override
    public void delete(Object obj) {
        synchronized (container.lock()) {
            checkOpen();
            if (obj == null) {
                return;
            }
            if (storeSet.remove(obj)) {
                stores.removeIf(stored -> stored == obj);
            }
            if (container.isCommitted(obj)) {
                deletes.add(obj);
            }
        }
    }

    @Override
    public void commit() {
        synchronized (container.lock()) {
            checkOpen();
            if (stores.isEmpty() && deletes.isEmpty()) {
                return;
            }
            container.apply(stores, deletes);
            clear();
        }
    }

    @Override
    public void rollback() {
        synchronized (container.lock()) {
            checkOpen();
            clear();
        }
    }

    private void clear() {
        stores.clear();
        storeSet.clear();
        deletes.clear();
    }

    /**
     * Commits what is pending, unless the container is already closed, and ends the session.
     */
    @Override
    public void close() {
        synchronized (container.lock()) {
            if (closed) {
                return;
            }
            try {
                container.checkClosed();
            } catch (IllegalStateException e) {
                closed = true;
                return;
            }
            commit();
            closed = true;
        }
    }

    @Override
    public Query query() {
        checkOpen();
        return new SodaQuery(this);
    }

    @Override
    public <T> ObjectSet<T> query(Predicate<T> predicate) {
        return query(predicate, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> ObjectSet<T> query(Predicate<T> predicate, Comparator<T> comparator) {
        Class<?> extent = extentOf(predicate);
        List<T> result = new ArrayList<>();
        for (Object candidate : view()) {
            if (extent.isInstance(candidate) && predicate.match((T) candidate)) {
                result.add((T) candidate);
            }
        }
        if (comparator != null) {
            result.sort(comparator);
        }
        return new QueryResult<>(result);
    }

    /**
     * @param predicate predicate
     * @return the parameter type of the predicate's own (not bridge) match method
     */
    private static Class<?> extentOf(Predicate<?> predicate) {
        for (Class<?> c = predicate.getClass(); c != null && c != Predicate.class;
                c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if ("match".equals(method.getName()) && method.getParameterCount() == 1
                        && !method.isBridge() && !method.isSynthetic()) {
                    return method.getParameterTypes()[0];
                }
            }
        }
        return Object.class;
    }

    @Override
    public ExtObjectContainer ext() {
        return this;
    }

    @Override
    public void backup(Storage targetStorage, String path) {
        container.backup(targetStorage, path);
    }
}
