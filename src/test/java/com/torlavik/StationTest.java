/*
 * Tests Station as reached through search. It covers the title and row fields for two stations,
 * the no-data dialog for a pair no train joins, and the offline dialog with every network
 * disconnected. It also covers the share chooser, the screens a row and its buttons start, and
 * quitting from the menu.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

public class StationTest extends Host {
	@Test
	public void listsTheTrainsThatJoinTwoStations() {
		Station station = search("北京", "上海");
		assertEquals("北京-上海 共有2趟车", text(station.getWindow().getDecorView(), R.id.Titletext));
		assertEquals(2, rows(station));
		View g1 = row(station, 0);
		assertEquals("G1", text(g1, R.id.tv1));
		assertEquals("北京/上海", text(g1, R.id.tv2));
		assertEquals("09:00/1318km", text(g1, R.id.tv3));
		assertEquals("593元", text(g1, R.id.tv4));
		assertEquals("D311", text(row(station, 1), R.id.tv1));
	}

	@Test
	public void aPairThatNoTrainJoinsShowsTheNoDataDialog() {
		search("上海", "广州");
		assertEquals("暂时没有您要查询的数据！", dialogTitle());
	}

	@Test
	public void withoutANetworkOnlyTheOfflineDialogShows() {
		Context app = RuntimeEnvironment.getApplication();
		for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getAllNetworkInfo()) {
			// Every known network is marked DISCONNECTED before the search, so Station finds none.
			shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		search("北京", "上海");
		assertEquals("暂无可用网络，请稍后再试！", dialogTitle());
	}

	@Test
	public void shareSendsTheTrainsNumberAndPrice() {
		Station station = search("北京", "上海");
		row(station, 1).findViewById(R.id.button2).performClick();
		Intent chooser = shadowOf(station).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, so the text is read from the
		// inner intent.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("D311") && text.contains("439元"));
	}

	@Test
	public void aRowItsBookingButtonAndTheHotelButtonStartTheirScreens() {
		Station station = search("北京", "上海");
		((ListView) station.findViewById(R.id.ListView)).performItemClick(row(station, 0), 0, 0);
		assertEquals("G1", next(Train_number.class).getIntent().getStringExtra("link"));

		row(station, 1).findViewById(R.id.button3).performClick();
		Intent booking = next(Reservations.class).getIntent();
		assertEquals("D311", booking.getStringExtra("checi"));
		assertEquals("北京/上海", booking.getStringExtra("searchname"));
		// An empty date, which Reservations shows as 今天.
		assertEquals("", booking.getStringExtra("sdate"));

		station.findViewById(R.id.hotel).performClick();
		assertEquals("上海", next(SearchHotel.class).getIntent().getStringExtra("daoda"));
	}

	@Test
	public void quitConfirmedFinishesTheKeptActivities() {
		Station first = search("北京", "上海");
		Station second = search("上海", "北京");
		// The quit item is sent by id Menu.FIRST + 3 to the second Station only. After the
		// positive button and an idle main looper, the first Station must be finishing as well.
		second.onOptionsItemSelected(new RoboMenuItem(Menu.FIRST + 3));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(first.isFinishing() && second.isFinishing());
	}
}
