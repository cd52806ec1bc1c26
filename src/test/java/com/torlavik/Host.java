/*
 * Creates the app's data folder and starts TrainAppServer once per test class, with this JVM's
 * HTTP proxy aimed at it. The helpers then drive screens in sequence: a tab opens through Home,
 * text is typed and a button clicked, and the started activity is built from its intent. The main
 * thread runs until the reply lands, and rows and texts are then read through the list's adapter.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import trainapp.TrainAppServer;

/**
 * The host's part for the tests and the start: the app's data folder, which a device gives every
 * app, and the server's stand-in; then ways to drive the app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	@BeforeClass
	public static void host() throws Exception {
		new File(DBManager.DB_PATH).mkdirs();
		TrainAppServer.startHere();
	}

	/** Starts the app through Home and returns the activity of its current tab. */
	static Activity home(int tab) {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.mMainrg.check(tab);
		return home.getLocalActivityManager().getCurrentActivity();
	}

	/** Types from and to into the Search tab and returns the Station that its button starts. */
	static Station search(String from, String to) {
		Activity tab = home(0);
		type(tab, R.id.chufa, from);
		type(tab, R.id.daoda, to);
		tab.findViewById(R.id.search_cz).performClick();
		// settle returns once Station has filled its list or shown a dialog, so callers can read
		// its rows at once.
		return settle(next(Station.class));
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Creates and shows the activity that was started last, which must be of the given class. */
	static <T extends Activity> T next(Class<T> type) {
		// getNextStartedActivity also removes the intent from the queue, so each call to next
		// consumes one start.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main thread until the activity's list is filled or a dialog other than progress shows. */
	static <T extends Activity> T settle(T activity) {
		// 200 rounds with 25 ms sleeps give a reply about 5 s before the test fails.
		for (int i = 0; i < 200; i++) {
			// idle runs tasks posted to the main looper, such as a Handler post that fills the
			// list.
			shadowOf(Looper.getMainLooper()).idle();
			ListView list = (ListView) activity.findViewById(R.id.ListView);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (list != null && list.getAdapter() != null || dialog != null
					&& dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
				return activity;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("no answer reached " + activity);
		return activity;
	}

	static View row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.ListView);
		// Builds the row through the adapter rather than the ListView's children, so this works
		// even before any layout pass has placed rows.
		return list.getAdapter().getView(position, null, list);
	}

	static int rows(Activity activity) {
		return ((ListView) activity.findViewById(R.id.ListView)).getAdapter().getCount();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String dialogTitle() {
		return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
	}
}
