/*
 * Shows the map layout as it stands, with no data, listeners or extras.
 */
package com.torlavik;

import android.app.Activity;
import android.os.Bundle;

public class Map extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
	}
}
