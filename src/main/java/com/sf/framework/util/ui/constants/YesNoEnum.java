/*
 * Two constants, each holding a fixed boxed Integer that getValue returns unchanged.
 */
package com.sf.framework.util.ui.constants;

/**
 * 是否标记：yes 为 1，no 为 0
 */
public enum YesNoEnum {

    yes(1),

    no(0);

    private final Integer value;

    private YesNoEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
