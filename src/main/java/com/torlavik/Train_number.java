/*
 * Fetches a JSON array from the train server and lists chosen keys of each object. onCreate sets a
 * custom title bar and calls load, which a subclass overrides to pick the title, URL and keys.
 * show runs fetch on a new thread and posts the result through a Handler to list on the main
 * thread. list either fills the ListView or shows a dialog that finishes the screen.
 */
package com.torlavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Train_number extends Activity {
	/** The TextViews of a list_number row, filled in the order of the keys shown. */
	static final int[] ROW = { R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws; setFeatureInt
		// then installs title1 as the title bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.train_number);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title1);
		load();
	}

	/**
	 * Lists the stops of the train whose URL-encoded number is the extra "link".
	 */
	protected void load() {
		String link = getIntent().getStringExtra("link");
		// Starts as the raw link so the title still has a value if decoding fails; the URL always
		// uses link unchanged.
		String number = link;
		try {
			number = URLDecoder.decode(link, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		show(number + "次列车经停站",
				"http://train-app.example/train/j_number.php?number=" + link,
				"station", "arrive", "depart", "km");
	}

	/**
	 * Sets the title, then fetches the JSON array at url off the main thread and lists the given
	 * keys of each object; an empty or failed answer shows the no-data dialog.
	 */
	protected void show(String title, final String url, final String... keys) {
		((TextView) findViewById(R.id.Titletext)).setText(title);
		// Created on the main thread, so its posts run there, where views may be touched.
		final Handler handler = new Handler();
		new Thread() {
			public void run() {
				// fetch never throws. After a failure it returns only the rows parsed before it,
				// so a request that fails outright ends in the no-data dialog.
				final List<Map<String, String>> data = fetch(url, keys);
				handler.post(new Runnable() {
					public void run() {
						list(data, keys);
					}
				});
			}
		}.start();
	}

	private static List<Map<String, String>> fetch(String url, String[] keys) {
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Both timeouts are 5 000 ms, so an unreachable server fails within seconds instead of
			// holding the thread.
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);
			JSONArray jsonArray = new JSONArray(new String(Station.readStream(conn
					.getInputStream())));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				for (String key : keys) {
					// getString throws when an object lacks a key, which ends the loop and drops
					// that object and every later one.
					map.put(key, item.getString(key));
				}
				data.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	private void list(List<Map<String, String>> data, String[] keys) {
		if (data.isEmpty()) {
			new AlertDialog.Builder(this).setTitle("暂时没有您要查询的数据！")
					.setPositiveButton("返回", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {
							finish();
						}
					}).show();
		} else {
			ListView listView = (ListView) findViewById(R.id.ListView);
			// copyOf trims ROW to one view per key: three hotel keys bind tv1 to tv3, since
			// SimpleAdapter pairs keys and views by index.
			listView.setAdapter(new SimpleAdapter(this, data, R.layout.list_number, keys,
					Arrays.copyOf(ROW, keys.length)));
		}
	}
}
