/*
 * Fails a String field whose value is shorter than the MinLength limit; empty values pass without
 * a check.
 */
package com.sf.framework.validattion;

import com.sf.framework.validattion.annotation.MinLength;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class MinLengthVal extends BaseVal {

    @Override
    public ValidateResult validate(Object input, Field field, Annotation ann) {

        ValidateResult result = new ValidateResult(true, field);

        if (this.isNotEmpty(input)) {
            MinLength len = (MinLength) ann;
            Class type = field.getType();
            String msgKey = len.msg();
            if (type == String.class) {
                int strLen = ((String) input).length();
                int comValue = len.comValue();
                // Length counts untrimmed characters: with comValue 3, "ab" fails, while "abc" and
                // "  a" pass.
                if (strLen < comValue) {
                    this.setFail(result, msgKey);
                }
            } else {
                // A non-empty value on a field not declared as String always fails.
                this.setFail(result, msgKey);
            }
        }

        return result;
    }

    @Override
    protected Class getAnnotationClass() {
        return MinLength.class;
    }

}
