package com.sf.framework.validattion;

import com.sf.framework.validattion.annotation.MinValue;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.math.BigDecimal;

public class MinValueVal extends BaseVal {

    @Override
    public ValidateResult validate(Object input, Field field, Annotation ann) {

        ValidateResult result = new ValidateResult(true, field);

        if (this.isNotEmpty(input)) {
            MinValue mv = (MinValue) ann;
            String msgKey = mv.msg();
            // There is no Number check here, so any input whose toString is a decimal literal is
            // compared, including the String "3"; any other input, such as "abc", fails.
            try {
                BigDecimal bd = new BigDecimal(input.toString());
                BigDecimal comBd = BigDecimal.valueOf(mv.comValue());
                // The bound is inclusive: with comValue 5, 5 passes and 4.99 fails.
                if (bd.compareTo(comBd) < 0) {
                    this.setFail(result, msgKey);
                }
            } catch (NumberFormatException e) {
                this.setFail(result, msgKey);
            }
        }

        return result;
    }

    @Override
    protected Class getAnnotationClass() {
        return MinValue.class;
    }
}
