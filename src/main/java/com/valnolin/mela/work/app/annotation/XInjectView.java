package com.valnolin.mela.work.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Binds a view by id, with optional event handlers. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface XInjectView {
    /** Secondary resource identification For injecting into Intent */
	String key() default "";
    /** view id */
	int id() default -1;
    /** Click Event */
	String click() default "";
    /** Focus event */
	String focuschange() default "";
    /** Long press event */
	String longClick() default "";
	/** Gesture events    */
	String Touch() default "";
}
