/*
 * Runtime-retained annotation for fields, parameters and methods whose single optional flag is
 * false unless it is set explicitly.
 */
package com.valnolin.mela.work.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a target for dependency injection. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface XInject {
    boolean optional() default false;
}
