/*
 * Hosts the main screen as a tab host whose five activity tabs are switched by a radio group
 * rather than by tab indicators. onCreate installs a custom title bar and then calls init. init
 * binds the five radio buttons, gives them ids 0 to 4, and adds the tabs in the order those ids
 * select. A checked-change listener sends each id to the tab with the same index and updates the
 * title text to match, so button ids, tab order and switch cases must stay aligned.
 */
package com.torlavik;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TextView;

public class Home extends TabActivity {
	public TabHost th;
	public RadioGroup mMainrg;
	public View msgTitle;
	public final static String TS_HOME = "home";
	public final static String TS_FAVORITE = "favorite";
	public final static String TS_LBS = "lbs";
	public final static String TS_MORE = "more";
	public RadioButton mRB01;
	public RadioButton mRB02;
	public RadioButton mRB03;
	public RadioButton mRB04;
	public RadioButton mRB05;
	private TextView tvTitle;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android rejects the
		// request.
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.tabhost);

		// The custom title layout can only be set once content exists, so this follows
		// setContentView.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title1);
		tvTitle = (TextView) findViewById(R.id.Titletext);
		tvTitle.setText("火车时刻表");
		
		init();
		

	}

	public void init() {
		mMainrg = (RadioGroup) findViewById(R.id.main_radio);

		mRB01 = (RadioButton) findViewById(R.id.radio_button0);
		// Ids 0 to 4 replace the layout ids so that checkedId in the listener equals the index of
		// the tab to show.
		mRB01.setId(0);
		mRB02 = (RadioButton) findViewById(R.id.radio_button1);
		mRB02.setId(1);
		mRB03 = (RadioButton) findViewById(R.id.radio_button2);
		mRB03.setId(2);
		mRB04 = (RadioButton) findViewById(R.id.radio_button3);
		mRB04.setId(3);
		mRB05 = (RadioButton) findViewById(R.id.radio_button4);
		mRB05.setId(4);
		

		th = getTabHost();

		// Tab order here is Search, Collect, More, Map, Hotel; index 3 is Map, although its spec
		// name TS_LBS is added after TS_MORE.
		th
				.addTab(th
						.newTabSpec("TS_HOME")
						.setIndicator("destroy")
						.setContent(
								new Intent(this, Search.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		th
				.addTab(th
						.newTabSpec("TS_FAVORITE")
						.setIndicator("destroy")
						.setContent(
								new Intent(this, Collect.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		th
				.addTab(th
						.newTabSpec("TS_MORE")
						.setIndicator("destroy")
						.setContent(
								new Intent(this, More.class)
										.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		th
		.addTab(th
				.newTabSpec("TS_LBS")
				.setIndicator("destroy")
				.setContent(
						new Intent(this, Map.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
		th
		.addTab(th
				.newTabSpec("TS_HOTEL")
				.setIndicator("destroy")
				.setContent(
						new Intent(this, Hotel.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

		// Starts on the first tab and checks the first button so the title, tab and selection
		// agree at launch.
		th.setCurrentTab(0);
		
		mRB01.setButtonDrawable(R.drawable.home_btn_bg_d);
		mRB01.setChecked(true);

		mMainrg.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case 0:
					tvTitle.setText("火车时刻表");
					th.setCurrentTab(0);
					break;
				case 1:
					tvTitle.setText("我的收藏");
					th.setCurrentTab(1);
					break;
				case 2:
					tvTitle.setText("更多服务");
					th.setCurrentTab(2);
					break;
				case 3:
					tvTitle.setText("我的周边");
					th.setCurrentTab(3);
					break;
				case 4:
					tvTitle.setText("机票预订");
					th.setCurrentTab(4);
					break;
				}

			}
		});

	}

	

	

	OnClickListener onclick_handler = new OnClickListener() {
		@Override
		public void onClick(View v) {
			v.getId();
		}
	};

	

}
