package com.sf.common.domain.page;

import java.io.Serializable;
import java.util.List;

/**
 * Business configuration of a customer, kept in the user store and found by custCode.
 */
public class BusinessConfigDto implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -6413004728801469368L;

    /** 月结卡号 */
    private String custCode;

    /** 签回单操作，如 SIGNATURE、SEAL、RECEIPTSCOPY */
    private List<String> podOperations;

    public String getCustCode() {
        return custCode;
    }

    public void setCustCode(String custCode) {
        this.custCode = custCode;
    }

    public List<String> getPodOperations() {
        return podOperations;
    }

    public void setPodOperations(List<String> podOperations) {
        this.podOperations = podOperations;
    }
}
