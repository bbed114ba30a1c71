/*
 * Marks a String field whose value may have at most comValue characters; msg is the failure
 * message key.
 */
package com.sf.framework.validattion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MaxLength {

    int comValue();

    String msg();
}
