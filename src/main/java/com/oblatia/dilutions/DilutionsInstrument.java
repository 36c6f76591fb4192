/*
 * Routes an object to the Activity or Fragment injection path and caches one
 * ActivityDilutionsManager per concrete class, so each class's fields are scanned by reflection
 * only when no manager is stored for it.
 */
package com.oblatia.dilutions;

import android.app.Activity;
import android.support.v4.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class DilutionsInstrument {

	private final Map<Class<?>, ActivityDilutionsManager> mInstMap = new LinkedHashMap<Class<?>, ActivityDilutionsManager>();


	public void inject(Object viewHolder){
		final Class<?> targetCls = viewHolder.getClass();
		// Objects that are neither an Activity nor a support Fragment are ignored without any
		// error.
		if(viewHolder instanceof Activity){
			injectActivity(targetCls, viewHolder);
		}else if(viewHolder instanceof  Fragment){
			injectFragment(targetCls, viewHolder);
		}

	}

	private ActivityDilutionsManager getManager(Class<?> targetCls){
		ActivityDilutionsManager manager;
		// The lock makes lookup and insert one step, so two threads cannot build managers for the
		// same class at once.
		synchronized (mInstMap) {
			manager = mInstMap.get(targetCls);
			// A null build result is stored but reads back as null, so a class with no annotated
			// fields is scanned again on each call.
			if(manager == null){
				manager = new ActivityDilutionsManager.Builder(targetCls).build();
				mInstMap.put(targetCls, manager);
			}
		}
		return manager;
	}


	private void injectActivity(Class<?> targetCls, Object viewHolder){
		ActivityDilutionsManager manager = getManager( targetCls);
		if(manager != null){
			// Exceptions, such as a missing intent or a type mismatch on a field, are printed and
			// swallowed; fields set before the failure keep their new values.
			try {
				manager.injectActivity((Activity)viewHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void injectFragment(Class<?> targetCls, Object viewHolder){
		ActivityDilutionsManager manager = getManager( targetCls);
		if(manager != null){
			try {
				manager.injectFragment((Fragment) viewHolder);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


}
