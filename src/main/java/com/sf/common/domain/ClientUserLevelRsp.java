package com.sf.common.domain;

import java.io.Serializable;

/**
 * User level sent at login as JSON.
 */
public class ClientUserLevelRsp implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -7546613479488237234L;
}
