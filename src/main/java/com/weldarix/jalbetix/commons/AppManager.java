package com.weldarix.jalbetix.commons;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups open screens under a key so that one call can close the whole group (the chat screens use
 * key 1).
 */
public class AppManager {
	private static AppManager instance;
	private HashMap<Integer, List<Activity>> tasks = new HashMap<Integer, List<Activity>>();

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addAction(int key, Activity activity) {
		List<Activity> list = tasks.get(key);
		if (list == null) {
			list = new ArrayList<Activity>();
			tasks.put(key, list);
		}
		list.add(activity);
	}

	/**
	 * Finishes every screen added under key and forgets them.
	 */
	public void finishTask(int key) {
		List<Activity> list = tasks.remove(key);
		if (list != null) {
			for (Activity activity : list) {
				activity.finish();
			}
		}
	}
}
