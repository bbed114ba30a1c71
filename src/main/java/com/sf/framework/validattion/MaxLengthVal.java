/*
 * Fails a String field whose value is longer than the MaxLength limit; empty values pass without a
 * check.
 */
package com.sf.framework.validattion;

import com.sf.framework.validattion.annotation.MaxLength;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class MaxLengthVal extends BaseVal {

    @Override
    public ValidateResult validate(Object input, Field field, Annotation ann) {

        ValidateResult result = new ValidateResult(true, field);

        if (this.isNotEmpty(input)) {
            MaxLength len = (MaxLength) ann;
            Class<?> type = field.getType();
            String msgKey = len.msg();
            if (type == String.class) {
                int strLen = ((String) input).length();
                int comValue = len.comValue();
                // With comValue 10, an 11-character string fails and a 10-character one passes.
                if (strLen > comValue) {
                    this.setFail(result, msgKey);
                }
            } else {
                // A non-empty value on a field not declared as String always fails, whatever its
                // length.
                this.setFail(result, msgKey);
            }
        }

        return result;
    }

    @Override
    protected Class getAnnotationClass() {
        return MaxLength.class;
    }
}
