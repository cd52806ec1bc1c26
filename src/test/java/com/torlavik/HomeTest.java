package com.torlavik;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends Host {
	@Test
	public void startsOnTheSearchTabAndSwitchesTabsWithTheRadioButtons() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		TextView title = (TextView) home.findViewById(R.id.Titletext);
		assertEquals("火车时刻表", title.getText().toString());
		assertEquals(0, home.th.getCurrentTab());
		assertEquals(Search.class, home.getLocalActivityManager().getCurrentActivity().getClass());

		home.mRB02.setChecked(true);
		assertEquals(1, home.th.getCurrentTab());
		assertEquals("我的收藏", title.getText().toString());
	}
}
