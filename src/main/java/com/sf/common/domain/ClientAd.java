/*
 * Plain serializable bean for one advertisement: id, creation time, image text and click link,
 * with no logic beyond getters and setters.
 */
package com.sf.common.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * Advertisement sent after login and kept in the user store.
 */
public class ClientAd implements Serializable {

    /**
     * A fixed serialVersionUID keeps copies already in the user store readable after recompiling,
     * as long as field changes stay compatible.
     */
    private static final long serialVersionUID = 42420255924527875L;

    /** 广告ID */
    private Long id;

    /** 创建时间 */
    private Date createTm;

    /** 图片（Base64）；"invalid" 表示不显示 */
    private String imageData;

    /** 点击打开的链接 */
    private String imageHref;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getCreateTm() {
        return createTm;
    }

    public void setCreateTm(Date createTm) {
        this.createTm = createTm;
    }

    /**
     * Returns the text as stored; the "invalid" marker is not checked here, so callers must test
     * for it before decoding.
     */
    public String getImageData() {
        return imageData;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public String getImageHref() {
        return imageHref;
    }

    public void setImageHref(String imageHref) {
        this.imageHref = imageHref;
    }
}
