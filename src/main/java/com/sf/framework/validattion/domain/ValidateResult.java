package com.sf.framework.validattion.domain;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * Result of one validator on one field. Only the field's name is kept, so the result can be
 * serialized.
 */
public class ValidateResult implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 7799480147207699932L;

    /** 是否通过 */
    private boolean succ;

    /** 提示信息 */
    private String msgKey;

    /** 字段名 */
    private String fildName;

    /**
     * @param succ  whether the field passed
     * @param field the field validated; its name becomes fildName
     */
    public ValidateResult(boolean succ, Field field) {
        this.succ = succ;
        this.fildName = field == null ? null : field.getName();
    }

    public boolean isSucc() {
        return succ;
    }

    public void setSucc(boolean succ) {
        this.succ = succ;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getFildName() {
        return fildName;
    }

    public void setFildName(String fildName) {
        this.fildName = fildName;
    }
}
