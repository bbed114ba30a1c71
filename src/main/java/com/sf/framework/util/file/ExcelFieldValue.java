package com.sf.framework.util.file;

import java.lang.reflect.Method;

/**
 * One cell handed to the converter of ExcelUtil.exportExcel: the row object, the getter's raw
 * value, the getter and the field name.
 */
public class ExcelFieldValue {

    private Object instance;

    private Object value;

    private Method method;

    private String fieldName;

    public Object getInstance() {
        return instance;
    }

    public void setInstance(Object instance) {
        this.instance = instance;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
}
