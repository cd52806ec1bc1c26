/*
 * Lists the trains kept in the train table of the app's database. The table is read again on every
 * onResume, so rows added on another screen show when this one returns. Each row becomes a map
 * from column name to text for a SimpleAdapter.
 */
package com.torlavik;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Collect extends Activity {
	/**
	 * Order matters here. The loop reads cursor columns by index, and the adapter pairs each key
	 * with the ROW view at the same position, so number fills tv1 and price fills tv4.
	 */
	private static final String[] COLUMNS = { "number", "station", "stime", "price" };
	private ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		listView = (ListView) findViewById(R.id.ListView);
	}

	/**
	 * Reads table train again each time the tab is shown, so trains collected in Station appear.
	 */
	@Override
	public void onResume() {
		super.onResume();
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(DBManager.DB_PATH
				+ "/" + DBManager.DB_NAME, null);
		Cursor c = db.query("train", COLUMNS, null, null, null, null, null);
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < COLUMNS.length; i++) {
				map.put(COLUMNS[i], c.getString(i));
			}
			data.add(map);
		}
		c.close();
		db.close();
		listView.setAdapter(new SimpleAdapter(this, data, R.layout.list_collect,
				COLUMNS, Train_number.ROW));
	}
}
