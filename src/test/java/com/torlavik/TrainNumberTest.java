/*
 * Opens Train_number from a Station row and checks the title, the four stops in order and the
 * second stop's arrive, depart and km fields. A link the timetable lacks, passed straight in an
 * intent, must end at the no-data dialog.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrainNumberTest extends Host {
	@Test
	public void tappingAStationRowListsThatTrainsStopsInOrder() {
		Station station = search("北京", "上海");
		((ListView) station.findViewById(R.id.ListView)).performItemClick(row(station, 0), 0, 0);
		Train_number stops = settle(next(Train_number.class));
		assertEquals("G1次列车经停站", text(stops.getWindow().getDecorView(), R.id.Titletext));
		assertEquals(4, rows(stops));
		String[] names = { "北京", "济南", "南京", "上海" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(stops, i), R.id.tv1));
		}
		assertEquals("10:32", text(row(stops, 1), R.id.tv2));
		assertEquals("10:34", text(row(stops, 1), R.id.tv3));
		assertEquals("406", text(row(stops, 1), R.id.tv4));
	}

	@Test
	public void aNumberThatTheTimetableLacksShowsTheNoDataDialog() {
		// Building the activity directly skips the search, so only the link extra matters.
		Intent intent = new Intent().putExtra("link", "Z999");
		settle(Robolectric.buildActivity(Train_number.class, intent).setup().get());
		assertEquals("暂时没有您要查询的数据！", dialogTitle());
	}
}
