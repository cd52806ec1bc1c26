/*
 * main hands its words through a system property to a single JUnit run of start, so that
 * Robolectric is set up by its runner. start keeps track of the screen the words act on: Home's
 * current tab until a click starts another activity, then that activity once settled. After the
 * last word it prints that screen and any showing dialog, then draws it.
 */
package com.torlavik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: launches the app as Android does, through its launcher activity, under Robolectric
 * (the host here), with the server's stand-in running. Then it acts out the input, words such as
 * "tab=2 myEditText1=上海 click=search" (a tab, text typed into a view, a view clicked), prints the
 * texts of the screen that shows at the end and saves a picture of it as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends Host {
	public static void main(String[] args) {
		// A property carries the words because JUnitCore creates the test itself and passes it no
		// arguments.
		System.setProperty("start.input", String.join(" ", args).trim());
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// The exit status is 0 only when start passed, and 1 otherwise.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torlavik");
		// The launcher class comes from the package manager and is cast to Home, so the input
		// relies on Home being the launcher.
		Home home = (Home) Robolectric.buildActivity(Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Activity screen = home;
		for (String word : System.getProperty("start.input").split("\\s+")) {
			String[] pair = word.split("=", 2);
			// Words without '=' are skipped. The limit of 2 keeps any later '=' in the value, so
			// myEditText1=a=b types a=b.
			if (pair.length < 2) {
				continue;
			}
			Activity shown = screen == home ? home.getLocalActivityManager().getCurrentActivity() : screen;
			if (pair[0].equals("tab")) {
				home.mMainrg.check(Integer.parseInt(pair[1]));
			} else if (pair[0].equals("click")) {
				shown.findViewById(id(pair[1])).performClick();
				// peek leaves the intent queued for next to take. A click that starts nothing, or
				// starts an intent with no component, keeps the current screen.
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					screen = settle(next(Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class)));
				}
			} else {
				((EditText) shown.findViewById(id(pair[0]))).setText(pair[1]);
			}
		}
		print(screen.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("[dialog] " + shadowOf(dialog).getTitle());
		}
		View root = screen.getWindow().getDecorView();
		// A fixed 480×800 measure and layout give every picture that size; the NATIVE graphics
		// mode makes drawing produce real pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/screen.png");
	}

	private static int id(String name) {
		// getIdentifier turns a view name from the input into its id, or 0 when no id has that
		// name.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.torlavik");
	}

	/** Prints each shown text of the tree, and each row of a list through its adapter. */
	private static void print(View view, String indent) {
		// Hidden views are skipped together with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() != null ? "(" + text.getHint() + ")" : "";
			if (!shown.isEmpty()) {
				System.out.println(indent + shown);
			}
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				System.out.println(indent + "row " + i + ":");
				print(adapter.getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
