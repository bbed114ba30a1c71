package com.sf.framework.offline.domain;

import com.sf.framework.task.domain.BaseEntityClient;

import java.io.Serializable;

/**
 * Record queued while offline and sent later by OfflineTask. Records are sent grouped by type.
 */
public abstract class OfflineEntity extends BaseEntityClient implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 7747770777466682946L;

    /**
     * 业务类型，发送时按类型分组
     */
    public abstract String getType();
}
