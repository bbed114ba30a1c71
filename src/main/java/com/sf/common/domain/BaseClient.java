package com.sf.common.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Base for records kept by BaseCacheManager. A record with no deal time is due at once.
 */
public abstract class BaseClient implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 7136191229986212333L;

    /** 执行时间 */
    private Date dealTm;

    public Date getDealTm() {
        return dealTm;
    }

    public void setDealTm(Date dealTm) {
        this.dealTm = dealTm;
    }
}
