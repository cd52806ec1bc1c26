/*
 * Holds a static reference to the running application, set in onCreate. It also keeps a list of
 * activities registered through addActivity, so that exit can finish them all together.
 */
package com.torlavik;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static MyApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Copies the packaged database on first run, before any screen opens it.
		DBManager dbManager = new DBManager(this);
		dbManager.openDatabase();
		dbManager.closeDatabase();
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
}
