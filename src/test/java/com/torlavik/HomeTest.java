/*
 * Checks that each of Home's five radio buttons switches the TabHost to the matching tab index,
 * activity class and title.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends Host {
	@Test
	public void startsOnTheSearchTabAndSwitchesTabsWithTheRadioButtons() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		TextView title = (TextView) home.findViewById(R.id.Titletext);
		RadioButton[] radios = { home.mRB01, home.mRB02, home.mRB03, home.mRB04, home.mRB05 };
		Class<?>[] tabs = { Search.class, Collect.class, More.class, Map.class, Hotel.class };
		String[] titles = { "火车时刻表", "我的收藏", "更多服务", "我的周边", "机票预订" };
		// Walking from the last button to the first makes every step a real switch, so even tab 0
		// is reached by checking its button rather than by the initial state.
		for (int i = radios.length - 1; i >= 0; i--) {
			radios[i].setChecked(true);
			assertEquals(i, home.th.getCurrentTab());
			assertEquals(tabs[i], home.getLocalActivityManager().getCurrentActivity().getClass());
			assertEquals(titles[i], title.getText().toString());
		}
	}
}
