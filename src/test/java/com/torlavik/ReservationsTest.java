/*
 * Follows a Station row's button3 to Reservations and checks that the train number appears in
 * txtDesc. It then types a number, presses btnOk and checks that an ACTION_CALL intent for tel:
 * plus that number was started.
 */
package com.torlavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class ReservationsTest extends Host {
	@Test
	public void bookingARowCallsTheTypedNumber() {
		Station station = search("北京", "上海");
		row(station, 0).findViewById(R.id.button3).performClick();
		Reservations booking = next(Reservations.class);
		String shown = text(booking.getWindow().getDecorView(), R.id.txtDesc);
		assertTrue(shown, shown.contains("G1"));

		type(booking, R.id.etPhoneNumber, "95105105");
		booking.findViewById(R.id.btnOk).performClick();
		Intent call = shadowOf(booking).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95105105", call.getDataString());
	}
}
