package com.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the add-device wizard screens, so the last step can close all the steps before it.
 */
public class ActivityManagerUtils {
	private static ActivityManagerUtils instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityManagerUtils() {
	}

	public static synchronized ActivityManagerUtils getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUtils();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Takes the activity off the stack and finishes it unless it is finishing already (callers
	 * also call this from onDestroy).
	 */
	public synchronized void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** Finishes every activity on the stack that is not of class cls. */
	public synchronized void finishAllActivityOutside(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.getClass().equals(cls)) {
				finishActivity(activity);
			}
		}
	}

	public synchronized int getAllctivitiesCounts() {
		return activities.size();
	}
}
