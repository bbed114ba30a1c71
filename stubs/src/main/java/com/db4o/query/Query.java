/*
 * Stand-in for db4o's com.db4o.query.Query (db4o is served by no package registry).
 */
package com.db4o.query;

import com.db4o.ObjectSet;

/**
 * A query node: the stored objects at the root, a field of them after descend.
 */
public interface Query {

    /**
     * At the root a Class keeps its instances; on a field the value is compared with the field.
     * Constraints are joined by AND unless joined otherwise.
     * @param constraint a Class, or a value
     * @return the constraint, to refine or join
     */
    Constraint constrain(Object constraint);

    /**
     * @param fieldName name of a declared field
     * @return the query node of that field
     */
    Query descend(String fieldName);

    /**
     * @param <T> element type
     * @return the objects meeting every constraint
     */
    <T> ObjectSet<T> execute();
}
