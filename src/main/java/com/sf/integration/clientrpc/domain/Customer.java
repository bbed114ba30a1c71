package com.sf.integration.clientrpc.domain;

import java.io.Serializable;

/**
 * Brief customer information, the reply of getUserCustInfo.
 */
public class Customer implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -661013281768766958L;
}
