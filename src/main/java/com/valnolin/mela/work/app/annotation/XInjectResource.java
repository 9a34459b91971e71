package com.valnolin.mela.work.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a target to be filled from a resource. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD })
public @interface XInjectResource {
	// -1 marks "no id given", because valid resource ids are never -1.
	int id() default -1;
}
