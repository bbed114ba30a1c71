/*
 * Keeps one shared validator per rule annotation, plus the emptiness and failure helpers that
 * every validator uses. Each subclass reports its annotation through getAnnotationClass, and the
 * static block registers an instance under that key. Callers look a validator up with getBaseVal
 * and pass it the value, the Field and the annotation.
 */
package com.sf.framework.validattion;

import com.sf.framework.validattion.domain.ValidateResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseVal {

    public abstract ValidateResult validate(Object input, Field field,
            Annotation ann);

    /**
     * Filled only in the static block below; looking up an annotation type with no registered
     * validator returns null.
     */
    private static Map<Class<?>, BaseVal> valMap = new HashMap<Class<?>, BaseVal>();

    static {
        NotEmptyVal nev = new NotEmptyVal();
        MaxLengthVal maxL = new MaxLengthVal();
        MinLengthVal minL = new MinLengthVal();
        TypeVal tv = new TypeVal();
        MaxValueVal maxV = new MaxValueVal();
        MinValueVal minV = new MinValueVal();
        valMap.put(nev.getAnnotationClass(), nev);
        valMap.put(tv.getAnnotationClass(), tv);
        valMap.put(maxL.getAnnotationClass(), maxL);
        valMap.put(minL.getAnnotationClass(), minL);
        valMap.put(maxV.getAnnotationClass(), maxV);
        valMap.put(minV.getAnnotationClass(), minV);
    }

    public static BaseVal getBaseVal(Class<?> clazz) {
        return valMap.get(clazz);
    }

    protected boolean isEmpty(Object obj) {

        if (obj == null) {
            return true;
        }

        if (obj instanceof String) {
            // Blank strings and the text "null" count as empty, even with spaces around it, such
            // as " null ".
            return obj.toString().trim().isEmpty()
                    || "null".equals(obj.toString().trim());
        }

        if (obj instanceof Collection<?>) {
            return ((Collection<?>) obj).isEmpty();
        }

        if (obj instanceof Map<?, ?>) {
            return ((Map<?, ?>) obj).isEmpty();
        }

        // Any other non-null object is never empty, including the number 0.
        return false;
    }

    protected boolean isNotEmpty(Object obj) {
        return !this.isEmpty(obj);
    }

    protected void setFail(ValidateResult result, String msg) {
        result.setSucc(false);
        result.setMsgKey(msg);
    }

    /**
     * Works like the two-argument form but also records the field name on the result.
     */
    protected void setFail(ValidateResult result, String msg, String fieldName) {
        result.setFildName(fieldName);
        result.setSucc(false);
        result.setMsgKey(msg);
    }

    protected abstract Class getAnnotationClass();
}
