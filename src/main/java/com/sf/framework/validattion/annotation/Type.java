/*
 * Marks a field whose text must match the checker that type names, such as "p_int" or "tel"; msg
 * is the message key.
 */
package com.sf.framework.validattion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Type {

    String type();

    String msg();
}
