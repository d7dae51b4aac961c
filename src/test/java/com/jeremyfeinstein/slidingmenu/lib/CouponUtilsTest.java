package com.jeremyfeinstein.slidingmenu.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CouponUtilsTest {

	@Test
	public void datesGoBetweenTheStoredAndTheShownFormsAndNeverExpiresStaysMarked() {
		assertEquals("03/07/2024", CouponUtils.toDisplayDate("2024-03-07"));
		assertEquals("2024-03-07", CouponUtils.fromDisplayDate("03/07/2024"));
		assertEquals("2024-03-07", CouponUtils.formatDateParts(2024, 3, 7));
		// parseDate gives the month zero-based, as Calendar does: March gives 2. formatDateParts
		// takes March as 3.
		assertArrayEquals(new int[] { 2024, 2, 7 }, CouponUtils.parseDate("2024-03-07"));
		assertEquals("Never", CouponUtils.toDisplayDate("9999-99-99"));
		// The masked display form of the never-expires date has to parse back to "9999-99-99".
		assertEquals("9999-99-99", CouponUtils.fromDisplayDate(CouponUtils.toDisplayDateMasked("9999-99-99")));
		assertNull(CouponUtils.fromDisplayDate("soon"));
		assertEquals("03/07/2024 18:30:00", CouponUtils.toDisplayDateTime("2024-03-07 18:30:00"));
		assertEquals("6:30 PM", CouponUtils.toDisplayTime("18:30", false));
		assertEquals("12:05 AM", CouponUtils.toDisplayTime("00:05", false));
	}

	@Test
	public void centsAreShownAsDollars() {
		assertEquals("$0.05", CouponUtils.formatCents(5));
		assertEquals("$0.45", CouponUtils.formatCents(45));
		assertEquals("$123.45", CouponUtils.formatCents(12345));
		// A negative amount is shown as $0.00, not with a minus sign.
		assertEquals("$0.00", CouponUtils.formatCents(-1));
	}
}
