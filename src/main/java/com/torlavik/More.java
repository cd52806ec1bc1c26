/*
 * Reads a city typed into myEditText1 and, when the search button is clicked, starts Weather with
 * that text as the extra "city", passing it exactly as typed, even when empty.
 */
package com.torlavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

public class More extends Activity {
	private EditText city;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		city = (EditText) findViewById(R.id.myEditText1);
		findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(More.this, Weather.class);
				intent.putExtra("city", city.getText().toString());
				startActivity(intent);
			}
		});
	}
}
