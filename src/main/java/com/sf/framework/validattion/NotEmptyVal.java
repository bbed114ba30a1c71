/*
 * Fails a value that BaseVal counts as empty, and reports the annotation's message key.
 */
package com.sf.framework.validattion;

import com.sf.framework.validattion.annotation.NotEmpty;
import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public class NotEmptyVal extends BaseVal {

    @Override
    public ValidateResult validate(Object paramObj, Field field,
            Annotation ann) {

        ValidateResult result = new ValidateResult(true, field);
        // The cast happens before the emptiness check, so ann must be a NotEmpty even when the
        // value is present.
        NotEmpty notEmpty = (NotEmpty) ann;

        if (this.isEmpty(paramObj)) {
            result.setSucc(false);
            result.setMsgKey(notEmpty.msg());
        }

        return result;
    }

    @Override
    protected Class<?> getAnnotationClass() {
        return NotEmpty.class;
    }

}
