/*
 * Marks a field whose value, read as a decimal number, must be at least comValue; msg is the
 * message key.
 */
package com.sf.framework.validattion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MinValue {
    double comValue();

    String msg();
}
