/*
 * Injects values from an Activity's intent extras or a Fragment's arguments into fields marked
 * with ActivityExtra or FragmentArg. Builder scans the target class once and makes one
 * FieldHandler per recognized annotation, and the built manager replays those handlers against a
 * Bundle on each inject call.
 */
package com.oblatia.dilutions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.oblatia.dilutions.annotations.ActivityExtra;
import com.oblatia.dilutions.annotations.FragmentArg;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class ActivityDilutionsManager {
	/**
	 * Built in declaration order of fields, then of their annotations, and both handler kinds
	 * share this one list.
	 */
	public final ArrayList<FieldHandler> mHandlers;
	ActivityDilutionsManager(Builder builder) {
		mHandlers = builder.handlers;
	}

	/**
	 * Both handler kinds run here, so a FragmentArg field on an Activity is also filled from the
	 * extras under its key. A missing intent or missing extras throws before any field is set.
	 */
	public void injectActivity(Activity activity) throws Exception
	{
		Intent intent = activity.getIntent();
		if (intent != null){
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				for (FieldHandler handler : mHandlers) {
					handler.apply(activity,bundle);
				}
			}else{
				throw new Exception("bundle is null");
			}
		}else{
			throw new Exception("intent is null");
		}


	}

	public void injectFragment(Fragment fragment) throws Exception
	{
		// Arguments are the only source; a null bundle throws and leaves every field as it was.
		Bundle bundle = fragment.getArguments();
		if (bundle != null){
			for (FieldHandler handler : mHandlers) {
				handler.apply(fragment,bundle);
			}
		}else{
			throw new Exception("bundle is null");
		}


	}

	static final class Builder {

		private final Class<?> targetClass;
		private final ArrayList<FieldHandler> handlers = new ArrayList<FieldHandler>();
		public Builder(Class<?> target) {
			targetClass = target;
		}

		private void collectFields() {
			// getDeclaredFields returns only fields declared by targetClass itself, so annotated
			// fields inherited from a superclass get no handler.
			for (final Field field : targetClass.getDeclaredFields()) {
				addHandlers(field, field.getDeclaredAnnotations());
			}
		}

		private void addHandlers(Field field, Annotation[] annotations) {
			for (Annotation annotation : annotations) {
				FieldHandler handler = createHandler(field, annotation);
				if (handler != null) {
					handlers.add(handler);
				}
			}
		}

		private FieldHandler createHandler(Field field, Annotation annotation) {
			// Any annotation other than these two yields null, which addHandlers skips.
			FieldHandler nenaFieldHandler = null;
			if (annotation instanceof ActivityExtra) {
				ActivityExtra memberView = (ActivityExtra) annotation;
				nenaFieldHandler = new FieldHandler.ExtraHandler(field, memberView.value());
			} else if (annotation instanceof FragmentArg) {
				FragmentArg memberView = (FragmentArg) annotation;
				nenaFieldHandler = new FieldHandler.FragmentargHandler(field, memberView.value());
			}
			return nenaFieldHandler;
		}


		public ActivityDilutionsManager build() {
			collectFields();
			// Null instead of an empty manager when no field is annotated, so callers must test
			// the result.
			return handlers.size() > 0 ? new ActivityDilutionsManager(this) : null;
		}
	}
}
