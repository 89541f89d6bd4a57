/*
 * Reflection-based view binding: each annotated field is set to view.findViewById of its id.
 */
package com.brimemex.base.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the fields annotated with ViewMapping from an Activity or a View.
 */
public class ViewMappingUtil {

	/**
	 * Sets the content view from the Activity's class annotation, when it has one, then fills the
	 * annotated fields of target.
	 */
	public static void mapView(Object target, Activity activity) {
		ViewMapping layout = activity.getClass().getAnnotation(ViewMapping.class);
		if (layout != null) {
			activity.setContentView(layout.id());
		}
		// The decor view is searched after setContentView, so ids from the new layout are found.
		mapView(target, activity.getWindow().getDecorView());
	}

	public static void mapView(Object target, View view) {
		// Walks up to Object, so fields declared in superclasses are filled too.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewMapping mapping = field.getAnnotation(ViewMapping.class);
				if (mapping == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					// A missing id sets the field to null rather than failing.
					field.set(target, view.findViewById(mapping.id()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
