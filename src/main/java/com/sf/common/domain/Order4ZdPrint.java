package com.sf.common.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Print record kept in the user store. Records downloaded before today are removed after login.
 */
public class Order4ZdPrint implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -4662239661467689304L;

    /** 下载时间 */
    private Date downloadTm;

    public Date getDownloadTm() {
        return downloadTm;
    }

    public void setDownloadTm(Date downloadTm) {
        this.downloadTm = downloadTm;
    }
}
