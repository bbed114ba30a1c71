/*
 * Stand-in for db4o's com.db4o.query.Predicate (db4o is served by no package registry).
 */
package com.db4o.query;

import java.io.Serializable;

/**
 * A native query. The container offers match only the objects that are instances of the
 * parameter type of the subclass's own match method.
 * @param <ExtentType> type of the objects offered
 */
public abstract class Predicate<ExtentType> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @param candidate a stored object of the extent type
     * @return whether it belongs to the result
     */
    public abstract boolean match(ExtentType candidate);
}
