/*
 * Part of the stand-in for db4o (served by no package registry): the query node behind
 * com.db4o.query.Query.
 */
package com.db4o.internal;

import com.db4o.ObjectSet;
import com.db4o.query.Constraint;
import com.db4o.query.Query;

import java.util.ArrayList;
import java.util.List;

/**
 * A query over the objects one transaction sees. The root node holds every constraint made on
 * it or on the field nodes under it.
 */
class SodaQuery implements Query {

    private final ObjectContainerSession session;

    private final SodaQuery root;

    /**
     * Field names from the root to this node; empty at the root.
     */
    private final List<String> path;

    private final List<SodaConstraint> constraints;

    SodaQuery(ObjectContainerSession session) {
        this.session = session;
        this.root = this;
        this.path = new ArrayList<>();
        this.constraints = new ArrayList<>();
    }

    private SodaQuery(SodaQuery root, List<String> path) {
        this.session = null;
        this.root = root;
        this.path = path;
        this.constraints = null;
    }

    /**
     * @param constraint constraint to take part in execute (the root's list)
     */
    void add(SodaConstraint constraint) {
        root.constraints.add(constraint);
    }

    @Override
    public Constraint constrain(Object constraint) {
        SodaConstraint made = new SodaConstraint(this, path, constraint);
        add(made);
        return made;
    }

    @Override
    public Query descend(String fieldName) {
        List<String> fieldPath = new ArrayList<>(path);
        fieldPath.add(fieldName);
        return new SodaQuery(root, fieldPath);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> ObjectSet<T> execute() {
        List<T> result = new ArrayList<>();
        for (Object candidate : root.session.view()) {
            boolean met = true;
            for (SodaConstraint constraint : root.constraints) {
                if (!constraint.isJoined() && !constraint.evaluate(candidate)) {
                    met = false;
                    break;
                }
            }
            if (met) {
                result.add((T) candidate);
            }
        }
        return new QueryResult<>(result);
    }
}
