package com.sf.common.domain;

import java.io.Serializable;

/**
 * Order screen defaults of the customer, read as JSON.
 */
public class ClientOrderDefault implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -1545303081077429307L;
}
