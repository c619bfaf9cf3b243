/*
 * Marks an onSingleClick override with a minimum gap in milliseconds between accepted clicks;
 * runtime retention lets OnViewClickListener read it by reflection.
 */
package com.caltetor.stock.ui.listener;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 单次点击
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SingleClick {
    long overtime() default 0L;
}
