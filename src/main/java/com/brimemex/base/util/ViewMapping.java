/*
 * Retained at runtime so that ViewMappingUtil can read it by reflection.
 */
package com.brimemex.base.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a type: the layout that ViewMappingUtil sets as an Activity's content view. On a field: the
 * id of the view that ViewMappingUtil assigns to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.FIELD })
public @interface ViewMapping {
	// There is no default, so every use must name a layout or view id.
	int id();
}
