/*
 * Overrides only load, so Train_number's screen, fetch and list run unchanged. For example, a
 * daoda of 上海 gives the title 上海酒店 and a city query holding the UTF-8-encoded name.
 */
package com.torlavik;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The hotels of the arrival station, listed the way Train_number lists a train's stops.
 */
public class SearchHotel extends Train_number {
	@Override
	protected void load() {
		String daoda = getIntent().getStringExtra("daoda");
		String city = daoda;
		try {
			city = URLEncoder.encode(daoda, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		show(daoda + "酒店", "http://train-app.example/train/j_hotel.php?city=" + city,
				"name", "address", "price");
	}
}
