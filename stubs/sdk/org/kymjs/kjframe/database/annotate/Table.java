/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) @Table annotation, written from its callers (the
 * library is not served by any registry). Marks a KJDB entity and names its SQLite table.
 */
package org.kymjs.kjframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/** Table name; empty means the class name with '.' replaced by '_'. */
	String name() default "";
}
