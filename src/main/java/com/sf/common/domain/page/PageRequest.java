package com.sf.common.domain.page;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Paged query request, sent as JSON. Every query parameter travels as a string.
 */
public class PageRequest implements Serializable {

    /**
     * Fixed serialVersionUID keeps the serialized form compatible.
     */
    private static final long serialVersionUID = -5009160393968150904L;

    /** 查询参数 */
    private Map<String, String> params = new HashMap<String, String>();

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
