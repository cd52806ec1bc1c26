/*
 * Shows the hotel layout as it stands, with no data loaded and no extras read.
 */
package com.torlavik;

import android.app.Activity;
import android.os.Bundle;

public class Hotel extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hotel);
	}
}
