/*
 * Process-wide singleton keeping activities in a stack: pushActivity puts one on top and
 * popActivity removes that exact instance wherever it sits.
 */
package com.alvirio.app.common;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are open, in the order they were created.
 */
public class ScreenActivityManager {
	private static ScreenActivityManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenActivityManager() {
	}

	public static synchronized ScreenActivityManager getScreenActivityManager() {
		if (instance == null) {
			instance = new ScreenActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	public void popActivity(Activity activity) {
		// remove rather than pop, so an activity that finishes out of order is still taken out.
		activityStack.remove(activity);
	}
}
