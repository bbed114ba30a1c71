/*
 * Serializable carrier of one operation's outcome: a Boolean success flag that is null until set,
 * an ErrorInfo, a request key and a typed body. The failure setters set the flag to false and
 * either write the code and message into the existing ErrorInfo or create a new one. The
 * three-argument form also replaces the body. setSuccResponse sets the flag to true and sets the
 * body, but does not clear errorInfo.
 */
package com.sf.framework.offline.domain;

import java.io.Serializable;

public class ResultInfo<T> implements Serializable {

    private static final long serialVersionUID = -4632942178078681153L;
    /**
     * Boxed Boolean, so getIsSucc returns null, not false, until a setter has run.
     */
    private Boolean isSucc;
    /** 错误信息 */
    public ErrorInfo errorInfo;
    /** requestKey */
    public String requestKey;

    private T responseBody;

    public T getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(T responseBody) {
        this.responseBody = responseBody;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(ErrorInfo errorInfo) {
        this.errorInfo = errorInfo;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The output lists requestKey, isSucc, errorInfo and responseBody in that order, and null
        // values print as "null".
        builder.append("ResultInfo [requestKey=").append(requestKey).append(", isSucc=").append(isSucc)
               .append(", errorInfo=").append(errorInfo).append(", responseBody=")
               .append(responseBody).append("]");
        return builder.toString();
    }

    /**
     *
     * @return 返回 Boolean类型
     */
    public Boolean getIsSucc() {
        return isSucc;
    }

    public void setIsSucc(Boolean isSucc) {
        this.isSucc = isSucc;
    }

    /**
     * 设置执行失败返回的信息
     */
    public void setFailResponse(String code, String msg) {
        // 设置执行的结果
        this.setIsSucc(false);
        // 设置错误描述信息
        if (this.getErrorInfo() != null) {
            // Changing the existing ErrorInfo in place keeps any other reference to it in step
            // with this result.
            this.getErrorInfo().setCode(code);
            this.getErrorInfo().setErrorDesc(msg);
        }else{
            this.setErrorInfo(new ErrorInfo(code,msg));
        }
    }
    
    /**
     * 设置执行失败返回的信息
     */
    public void setFailResponse(String code, String msg, T responseBody) {
        // 设置执行的结果
        this.setIsSucc(false);
        // 设置响应实体和错误描述信息
        this.responseBody = responseBody;
        if (this.getErrorInfo() != null) {
            this.getErrorInfo().setCode(code);
            this.getErrorInfo().setErrorDesc(msg);
        }else{
            this.setErrorInfo(new ErrorInfo(code,msg));
        }
    }

    /**
     * 设置成功返回的信息
     */
    public void setSuccResponse(T responseBody) {
        // 设置执行的结果
        this.setIsSucc(true);
        // 设置响应实体
        this.responseBody = responseBody;
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(String requestKey) {
        this.requestKey = requestKey;
    }

}
