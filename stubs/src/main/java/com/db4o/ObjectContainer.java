/*
 * Stand-in for db4o's com.db4o.ObjectContainer (db4o is served by no package registry).
 * Only the members this project calls.
 */
package com.db4o;

import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Predicate;
import com.db4o.query.Query;

import java.util.Comparator;

/**
 * A store of objects kept by identity. Changes made through it are visible to it at once and
 * become lasting on commit.
 */
public interface ObjectContainer {

    /**
     * Commits what is pending and closes the container or session.
     */
    void close();

    /**
     * Makes the pending stores and deletes lasting.
     */
    void commit();

    /**
     * Drops the pending stores and deletes.
     */
    void rollback();

    /**
     * Stores an object, or marks an object already stored as changed.
     * @param obj object
     */
    void store(Object obj);

    /**
     * Deletes a stored object, found by identity. An object never stored is ignored.
     * @param obj object
     */
    void delete(Object obj);

    /**
     * @return a new query over the objects visible here
     */
    Query query();

    /**
     * @param predicate offered only the objects of its match parameter's class
     * @param <T> extent type
     * @return the objects it matches
     */
    <T> ObjectSet<T> query(Predicate<T> predicate);

    /**
     * @param predicate offered only the objects of its match parameter's class
     * @param comparator order of the result
     * @param <T> extent type
     * @return the objects it matches, sorted
     */
    <T> ObjectSet<T> query(Predicate<T> predicate, Comparator<T> comparator);

    /**
     * @return the extended interface of this container
     */
    ExtObjectContainer ext();
}
