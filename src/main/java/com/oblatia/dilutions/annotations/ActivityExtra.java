package com.oblatia.dilutions.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the injector can find annotated fields by reflection.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ActivityExtra {
	/**
	 * The key of the intent extra whose value is injected into the annotated
	 * field.
	 * @return the key of the intent extra.
	 */
	String value() default "";
}
