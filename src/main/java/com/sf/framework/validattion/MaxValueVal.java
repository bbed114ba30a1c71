/*
 * Fails a numeric value greater than the MaxValue limit, comparing both as BigDecimal; empty
 * values pass without a check.
 */
package com.sf.framework.validattion;

import com.sf.framework.validattion.annotation.MaxValue;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigDecimal;

public class MaxValueVal extends BaseVal {

    @Override
    public ValidateResult validate(Object input, Field field, Annotation ann) {

        ValidateResult result = new ValidateResult(true, field);

        if (this.isNotEmpty(input)) {
            MaxValue mv = (MaxValue) ann;
            String msgKey = mv.msg();
            if (input instanceof Number) {
                // compareTo ignores scale, so with comValue 10 (10.0 after valueOf) the Integer 10
                // passes and 11 fails.
                BigDecimal bd = new BigDecimal(input.toString());
                BigDecimal comBd = BigDecimal.valueOf(mv.comValue());
                if (bd.compareTo(comBd) > 0) {
                    this.setFail(result, msgKey);
                }
            } else {
                // Non-empty input that is not a Number always fails, including the String "5".
                this.setFail(result, msgKey);
            }
        }

        return result;
    }

    @Override
    protected Class getAnnotationClass() {
        return MaxValue.class;
    }

}
