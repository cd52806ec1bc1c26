/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent: an analytics service is not rebuilt here.
 * These calls record and send nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
