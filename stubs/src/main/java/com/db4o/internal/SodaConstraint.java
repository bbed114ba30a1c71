/*
 * Part of the stand-in for db4o (served by no package registry): the constraint behind
 * com.db4o.query.Constraint.
 */
package com.db4o.internal;

import com.db4o.query.Constraint;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;

/**
 * A constraint on a query node, or the AND/OR join of two constraints. Joined constraints are
 * evaluated only through their join.
 */
class SodaConstraint implements Constraint {

    private final SodaQuery query;

    private final List<String> path;

    private final Object value;

    private final SodaConstraint left;

    private final SodaConstraint right;

    private final boolean either;

    private boolean equal;

    private boolean greater;

    private boolean smaller;

    private boolean like;

    private boolean joined;

    SodaConstraint(SodaQuery query, List<String> path, Object value) {
        this.query = query;
        this.path = path;
        this.value = value;
        this.left = null;
        this.right = null;
        this.either = false;
    }

    private SodaConstraint(SodaQuery query, SodaConstraint left, SodaConstraint right,
            boolean either) {
        this.query = query;
        this.path = null;
        this.value = null;
        this.left = left;
        this.right = right;
        this.either = either;
    }

    boolean isJoined() {
        return joined;
    }

    @Override
    public Constraint equal() {
        equal = true;
        return this;
    }

    @Override
    public Constraint greater() {
        greater = true;
        return this;
    }

    @Override
    public Constraint smaller() {
        smaller = true;
        return this;
    }

    @Override
    public Constraint like() {
        like = true;
        return this;
    }

    @Override
    public Constraint and(Constraint with) {
        return join(with, false);
    }

    @Override
    public Constraint or(Constraint with) {
        return join(with, true);
    }

    private Constraint join(Constraint with, boolean eitherOne) {
        SodaConstraint other = (SodaConstraint) with;
        SodaConstraint joint = new SodaConstraint(query, this, other, eitherOne);
        joined = true;
        other.joined = true;
        query.add(joint);
        return joint;
    }

    /**
     * @param candidate a stored object
     * @return whether the object meets this constraint
     */
    boolean evaluate(Object candidate) {
        if (left != null) {
            return either ? left.evaluate(candidate) || right.evaluate(candidate)
                    : left.evaluate(candidate) && right.evaluate(candidate);
        }
        if (path.isEmpty() && value instanceof Class) {
            return ((Class<?>) value).isInstance(candidate);
        }
        Object current = candidate;
        for (String name : path) {
            if (current == null) {
                return false;
            }
            Field field = findField(current.getClass(), name);
            if (field == null) {
                return false;
            }
            try {
                current = field.get(current);
            } catch (IllegalAccessException e) {
                return false;
            }
        }
        return compare(current);
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (RuntimeException e) {
                return null;
            }
        }
        return null;
    }

    private boolean compare(Object actual) {
        if (like) {
            return actual != null && value != null
                    && String.valueOf(actual).toLowerCase().contains(String.valueOf(value).toLowerCase());
        }
        if (greater || smaller) {
            Integer order = order(actual, value);
            if (order == null) {
                return false;
            }
            return (greater && order > 0) || (smaller && order < 0) || (equal && order == 0);
        }
        if (actual == null || value == null) {
            return actual == value;
        }
        if (actual instanceof Number && value instanceof Number) {
            return order(actual, value) == 0;
        }
        return actual.equals(value);
    }

    /**
     * @return the sign of a compared with b, or null when they do not compare
     */
    @SuppressWarnings("unchecked")
    private static Integer order(Object a, Object b) {
        if (a == null || b == null) {
            return null;
        }
        if (a instanceof Number && b instanceof Number) {
            if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float) {
                return Integer.signum(Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue()));
            }
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return Integer.signum(((Comparable<Object>) a).compareTo(b));
        }
        if (b instanceof Comparable && b.getClass().isInstance(a)) {
            return -Integer.signum(((Comparable<Object>) b).compareTo(a));
        }
        return null;
    }
}
