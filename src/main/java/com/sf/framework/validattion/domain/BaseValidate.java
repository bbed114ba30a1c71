/*
 * Lets an object validate itself: validate() hands the object to the strategy that getValType
 * returns. That strategy is ALL unless an implementer overrides getValType to return ONE.
 */
package com.sf.framework.validattion.domain;

import com.sf.framework.util.system.ValidateUtil;

import java.util.List;

/**
 * 标识当前类需要验证,当前接口有一个系统默认的验证方式,ValidateUtil
 * */
public interface BaseValidate {

    @FunctionalInterface
    public interface Validate {

        List<ValidateResult> validate(BaseValidate baseValidate);
    }

    /**
     * 验证全部参数
     * */
    static final Validate ALL = (ValidateUtil::validateAll);

    /**
     * 遇到不符合的就返回
     * */
    static final Validate ONE = (ValidateUtil::validateOne);

    /**
     * 获取 使用什么的方式进行 验证数据
     */
    default Validate getValType() {
        return BaseValidate.ALL;
    }

    /**
     * 验证数据
     * */
    default List<ValidateResult> validate() {
        return getValType().validate(this);
    }
}
