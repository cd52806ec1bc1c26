/*
 * Each nested class declares no methods, so Robolectric applies it to its @Implements target in
 * place of its own shadow, and calls reach the framework's code. They extend the shadows of their
 * targets' parent classes, since Robolectric's shadow hierarchy must follow the class hierarchy.
 * Only NoSdkSandbox replaces a method.
 */
package com.torlavik;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host setup: Robolectric's own shadows of the tab classes are fakes that never create a tab's
 * activity, so these empty ones (listed in robolectric.properties) let Android's real code run.
 */
public class HostShadows {
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/** ActivityThread hands this a null system context under Robolectric. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Answers false for every intent without using the context, so the null it receives is
			// never touched.
			return false;
		}
	}
}
