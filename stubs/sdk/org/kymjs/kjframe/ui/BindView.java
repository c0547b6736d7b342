/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) @BindView annotation, written from its callers (the
 * library is not served by any registry). Marks a view field to be looked up by id (see
 * AnnotateUtil); click = true also routes the view's clicks to the owner's widgetClick.
 */
package org.kymjs.kjframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
