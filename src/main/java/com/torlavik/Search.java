/*
 * Takes a departure and an arrival station from two fields and starts Station with a query URL
 * built from them, plus the plain names as extras.
 */
package com.torlavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Search extends Activity {
	private EditText chufa;
	private EditText daoda;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		chufa = (EditText) findViewById(R.id.chufa);
		daoda = (EditText) findViewById(R.id.daoda);
		findViewById(R.id.search_cz).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				search(chufa.getText().toString(), daoda.getText().toString());
			}
		});
	}

	public void search(String from, String to) {
		Intent intent = new Intent(Search.this, Station.class);
		try {
			// Both names are URL-encoded as UTF-8 so that non-ASCII station names survive in the
			// query string.
			intent.putExtra("url", "http://train-app.example/train/j_station.php?chufa="
					+ URLEncoder.encode(from, "utf-8") + "&daoda="
					+ URLEncoder.encode(to, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The raw names are joined with a dash, e.g. 北京 and 上海 give 北京-上海; daoda is passed on
		// unencoded.
		intent.putExtra("searchname", from + "-" + to);
		intent.putExtra("daoda", to);
		startActivity(intent);
	}
}
