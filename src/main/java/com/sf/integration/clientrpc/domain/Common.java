package com.sf.integration.clientrpc.domain;

import java.io.Serializable;

/**
 * Holder of the common reply types.
 */
public class Common {

    /**
     * Reply of a service that answers in JSON. isSucc stays null until the service sets it.
     */
    public static class CommonRespInfo<T> implements Serializable {

        /**
         * Fixed serialVersionUID keeps the serialized form compatible.
         */
        private static final long serialVersionUID = -7408750344926128771L;

        /** 是否成功 */
        private Boolean isSucc;

        public Boolean getIsSucc() {
            return isSucc;
        }

        public void setIsSucc(Boolean isSucc) {
            this.isSucc = isSucc;
        }
    }
}
