/*
 * Reaches Weather through the More tab's city field and search button. It then checks the title,
 * three day rows with their icon, the shared text built from the days, and the no-data dialog for
 * a city the server lacks.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;

public class WeatherTest extends Host {
	private static Weather forecast(String city) {
		Activity more = home(2);
		type(more, R.id.myEditText1, city);
		more.findViewById(R.id.search).performClick();
		return settle(next(Weather.class));
	}

	@Test
	public void aKnownCityListsItsDaysAndSharesThem() {
		Weather weather = forecast("北京");
		assertEquals("北京天气预报", text(weather.getWindow().getDecorView(), R.id.Titletext));
		assertEquals(3, rows(weather));
		View day = row(weather, 2);
		assertEquals("12月17日", text(day, R.id.tv1));
		assertEquals("-8℃/-1℃", text(day, R.id.tv2));
		assertEquals("西北风4级", text(day, R.id.tv3));
		// The icon is compared by the resource id its drawable was created from, read through the
		// drawable's shadow.
		assertEquals(R.drawable.a_8, shadowOf(((ImageView) day.findViewById(R.id.img)).getDrawable())
				.getCreatedFromResId());

		weather.findViewById(R.id.like).performClick();
		// The share goes through a chooser, so the ACTION_SEND intent is read from its
		// EXTRA_INTENT.
		Intent send = shadowOf(weather).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String text = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.startsWith("北京天气：") && text.contains("12月15日 晴")
				&& text.contains("12月16日 多云") && text.contains("12月17日 小雪"));
	}

	@Test
	public void anUnknownCityShowsTheNoDataDialog() {
		forecast("拉萨");
		assertEquals("暂时没有您要查询的数据！", dialogTitle());
	}
}
