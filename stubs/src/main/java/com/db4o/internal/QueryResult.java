/*
 * Part of the stand-in for db4o (served by no package registry): the result behind
 * com.db4o.ObjectSet.
 */
package com.db4o.internal;

import com.db4o.ObjectSet;

import java.util.AbstractList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A fixed list of matched objects with its own cursor for hasNext/next.
 * @param <T> element type
 */
class QueryResult<T> extends AbstractList<T> implements ObjectSet<T> {

    private final List<T> items;

    private int cursor;

    QueryResult(List<T> items) {
        this.items = items;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean hasNext() {
        return cursor < items.size();
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return items.get(cursor++);
    }
}
