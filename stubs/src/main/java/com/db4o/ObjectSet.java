/*
 * Stand-in for db4o's com.db4o.ObjectSet (db4o is served by no package registry).
 */
package com.db4o;

import java.util.Iterator;
import java.util.List;

/**
 * A query result: a list of the matched objects that is also its own iterator.
 * @param <Item> element type
 */
public interface ObjectSet<Item> extends List<Item>, Iterator<Item> {
}
