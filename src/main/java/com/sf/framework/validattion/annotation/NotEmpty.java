/*
 * Marks a field that must not be null, blank, the text "null", or an empty collection or map.
 */
package com.sf.framework.validattion.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface NotEmpty {

    String msg();

}
