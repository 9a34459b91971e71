package com.valnolin.mela.work.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Transparent transmission variables that are bound to reference variables to lost.   */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XTransparent {

}
