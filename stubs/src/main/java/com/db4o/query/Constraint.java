/*
 * Stand-in for db4o's com.db4o.query.Constraint (db4o is served by no package registry).
 */
package com.db4o.query;

/**
 * A constraint on a query node. Without a modifier it compares for equality.
 */
public interface Constraint {

    /**
     * Equality, or with greater/smaller "or equal".
     * @return this constraint
     */
    Constraint equal();

    /**
     * @return this constraint, now "greater than"
     */
    Constraint greater();

    /**
     * @return this constraint, now "smaller than"
     */
    Constraint smaller();

    /**
     * @return this constraint, now "contains, ignoring case"
     */
    Constraint like();

    /**
     * @param with other constraint
     * @return a constraint met when both are met, standing in place of the two
     */
    Constraint and(Constraint with);

    /**
     * @param with other constraint
     * @return a constraint met when either is met, standing in place of the two
     */
    Constraint or(Constraint with);
}
