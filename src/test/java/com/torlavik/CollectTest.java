/*
 * Checks that the first run copies the database and that collecting trains from Station's rows
 * fills the table Collect lists. Each test starts from a deleted database file and a fresh
 * application onCreate, so collected rows never carry over between tests.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CollectTest extends Host {
	private static final File DB = new File(DBManager.DB_PATH, DBManager.DB_NAME);

	/** A first run: no database file, then the app's start. */
	@Before
	public void firstRun() {
		DB.delete();
		// Runs the application's start again, so the database file is created anew for this test.
		RuntimeEnvironment.getApplication().onCreate();
	}

	/**
	 * Counts train rows with the given number, using its own connection and closing it even when
	 * the query throws.
	 */
	private static long collected(String number) {
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DB.getPath(), null);
		try {
			return DatabaseUtils.queryNumEntries(db, "train", "number = ?", new String[] { number });
		} finally {
			db.close();
		}
	}

	@Test
	public void theFirstRunCopiesTheEmptyPackagedDatabase() {
		assertTrue(DB.exists());
		assertEquals(0, collected("G1"));
	}

	@Test
	public void aLaterRunOpensTheExistingDatabase() throws Exception {
		DBManager manager = new DBManager(RuntimeEnvironment.getApplication());
		manager.openDatabase();
		// Reads DBManager's private database field by reflection, to see that closeDatabase closes
		// the very connection openDatabase opened.
		Field database = DBManager.class.getDeclaredField("database");
		database.setAccessible(true);
		SQLiteDatabase db = (SQLiteDatabase) database.get(manager);
		assertTrue(db.isOpen());
		manager.closeDatabase();
		assertFalse(db.isOpen());
	}

	@Test
	public void collectingARowTwiceKeepsItOnce() {
		Station station = search("北京", "上海");
		// button1 on a Station row collects that train. The second click must not add a duplicate,
		// which the final count of 1 confirms.
		row(station, 0).findViewById(R.id.button1).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		row(station, 0).findViewById(R.id.button1).performClick();
		assertEquals("已经收藏过了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, collected("G1"));
	}

	@Test
	public void theCollectTabListsTheCollectedTrains() {
		Station station = search("北京", "上海");
		row(station, 0).findViewById(R.id.button1).performClick();
		row(station, 1).findViewById(R.id.button1).performClick();
		Activity collect = home(1);
		assertEquals(2, rows(collect));
		assertEquals("G1", text(row(collect, 0), R.id.tv1));
		assertEquals("593元", text(row(collect, 0), R.id.tv4));
		assertEquals("D311", text(row(collect, 1), R.id.tv1));
	}
}
