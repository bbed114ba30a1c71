package com.sf.common.domain;

import java.io.Serializable;

/**
 * Print settings of the customer.
 */
public class ClientUserPrintInfo implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -7802893770950359381L;
}
