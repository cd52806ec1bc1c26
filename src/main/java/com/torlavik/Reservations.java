/*
 * Shows one train's booking details from the extras checi, searchname and sdate. When btnOk is
 * clicked, it calls the number typed into etPhoneNumber through Caller.
 */
package com.torlavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

public class Reservations extends Activity {
	private Caller caller;
	private EditText etPhoneNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket);
		Intent intent = getIntent();
		// Kept so an empty date can be tested for: an sdate of "" shows 今天 in place of a date.
		String sdate = intent.getStringExtra("sdate");
		((TextView) findViewById(R.id.txtDesc)).setText("车次："
				+ intent.getStringExtra("checi") + "，出发/到达："
				+ intent.getStringExtra("searchname") + "，日期："
				+ ("".equals(sdate) ? "今天" : sdate));
		etPhoneNumber = (EditText) findViewById(R.id.etPhoneNumber);
		// One Caller for the screen: it builds its intent on the first call.
		caller = new Caller(this);
		findViewById(R.id.btnOk).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The number is read at click time and set before call(), so each press uses the
				// text typed last.
				caller.phoneNumber = etPhoneNumber.getText().toString();
				caller.call();
			}
		});
	}
}
