/*
 * A pair that hands back two values from one method; the constructor sets both, and the class
 * never reassigns them.
 */
package com.sf.common.domain.util;

/**
 * Two values returned together.
 */
public class ReturnTwo<P1, P2> {

    private P1 p1;

    private P2 p2;

    public ReturnTwo(P1 p1, P2 p2) {
        this.p1 = p1;
        this.p2 = p2;
    }

    public P1 getP1() {
        return p1;
    }

    public P2 getP2() {
        return p2;
    }
}
