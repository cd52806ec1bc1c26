/*
 * Reaches SearchHotel the way a user does, through a station search and its hotel button. For one
 * city it checks the title, the three rows and the first row's fields; for a city with no hotels,
 * it checks the no-data dialog.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchHotelTest extends Host {
	private static SearchHotel hotels(String from, String to) {
		search(from, to).findViewById(R.id.hotel).performClick();
		return settle(next(SearchHotel.class));
	}

	@Test
	public void theHotelButtonListsTheArrivalStationsHotels() {
		SearchHotel hotels = hotels("北京", "上海");
		assertEquals("上海酒店", text(hotels.getWindow().getDecorView(), R.id.Titletext));
		assertEquals(3, rows(hotels));
		assertEquals("站前商务酒店", text(row(hotels, 0), R.id.tv1));
		assertEquals("天目西路101号", text(row(hotels, 0), R.id.tv2));
		assertEquals("328元", text(row(hotels, 0), R.id.tv3));
	}

	@Test
	public void aCityWithNoHotelsShowsTheNoDataDialog() {
		hotels("北京", "天津");
		assertEquals("暂时没有您要查询的数据！", dialogTitle());
	}
}
