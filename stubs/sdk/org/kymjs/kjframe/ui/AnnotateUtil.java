/*
 * Stand-in for KJFrame's (org.kymjs.kjframe) @BindView processing, written from its callers (the
 * library is not served by any registry). Used by KJFragment and by the app's BaseActivity.
 */
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

public class AnnotateUtil {

	/**
	 * Sets every @BindView field of target (its class and superclasses) to root.findViewById(id),
	 * and gives the views marked click = true the given click listener.
	 */
	public static void initBindView(Object target, View root, View.OnClickListener clicks) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null)
					continue;
				View view = root.findViewById(bind.id());
				try {
					field.setAccessible(true);
					// a field that can't hold a View (WhoSawMeActivity binds an int) only gets the click
					if (!field.getType().isPrimitive())
						field.set(target, view);
				} catch (IllegalAccessException | IllegalArgumentException e) {
					throw new RuntimeException("@BindView " + c.getName() + "." + field.getName(), e);
				}
				if (bind.click() && view != null)
					view.setOnClickListener(clicks);
			}
		}
	}
}
