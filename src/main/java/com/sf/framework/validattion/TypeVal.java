/*
 * Checks a non-empty value's text against a named pattern, which the Type annotation picks by name
 * from a static table.
 */
package com.sf.framework.validattion;

import com.sf.framework.validattion.annotation.Type;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 类型验证器
 * */
public class TypeVal extends BaseVal {

    @Override
    public ValidateResult validate(Object paramObj, Field field,
            Annotation ann) {

        ValidateResult result = new ValidateResult(true, field);

        if (this.isNotEmpty(paramObj)) {
            Type typeAnn = (Type) ann;
            // Keys are stored in lower case, so "P_INT" selects the same checker as "p_int"; a
            // name with no entry makes the value fail.
            Checker checker = checkerMap.get(typeAnn.type().toLowerCase());
            if (checker == null || !checker.check(paramObj)) {
                this.setFail(result, typeAnn.msg());
            }
        }

        return result;
    }

    @Override
    protected Class<?> getAnnotationClass() {
        return Type.class;
    }

    private interface RegexChecker {

        boolean check(Object value, String regex);

    }

    private interface Checker {

        boolean check(Object value);

    }

    /**
     * Declared before the static block, so it already exists when the block fills it.
     */
    private static Map<String, Checker> checkerMap = new HashMap<String, TypeVal.Checker>();

    static {

        // String.matches must match the whole text. The p_int pattern allows digits only, with at
        // least one non-zero digit: "007" passes, while "0" and "-5" fail. The tel pattern needs
        // exactly eleven digits.
        RegexChecker regex = (value, pattern) -> {
            return value.toString().matches(pattern);
        };

        // positive int
        checkerMap.put("p_int",
                (value) -> regex.check(value, "^[0-9]*[1-9][0-9]*$"));

        // 手机号码
        checkerMap.put("tel", (value) -> regex.check(value, "^[0-9]{11}$"));

    }

}
