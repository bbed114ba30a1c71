/*
 * Pairs an error code with its description. Both are set through the constructor and can be
 * changed later with the setters. toString prints both fields for logs.
 */
package com.sf.framework.offline.domain;

import java.io.Serializable;

/**
 * Error code and description of a failed ResultInfo.
 */
public class ErrorInfo implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = 693895303064428368L;

    /** 错误代码 */
    private String code;

    /** 错误描述 */
    private String errorDesc;

    public ErrorInfo(String code, String errorDesc) {
        this.code = code;
        this.errorDesc = errorDesc;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    @Override
    public String toString() {
        // A null prints as "null": new ErrorInfo("E1", null) gives "ErrorInfo [code=E1,
        // errorDesc=null]".
        return "ErrorInfo [code=" + code + ", errorDesc=" + errorDesc + "]";
    }
}
