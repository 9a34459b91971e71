/*
 * Runtime-retained annotation for methods and fields with two string attributes, name and
 * defaultValue, so reflection can read them; callers may omit either one.
 */
package com.valnolin.mela.work.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Used to map a field */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface XField {
    String name() default "";
    String defaultValue() default "";
}
