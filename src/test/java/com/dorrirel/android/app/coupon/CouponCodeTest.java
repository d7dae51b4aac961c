package com.dorrirel.android.app.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CouponCodeTest {

	@Test
	public void decodesAValidUpcCouponCode() {
		assertTrue(CouponCode.isValid("512345678764"));
		CouponCode code = new CouponCode("512345678764");
		// The 12-digit UPC-A comes back as 13 digits, with a leading 0.
		assertEquals("0512345678764", code.getCode());
		assertEquals("12345", code.getManufacturer());
		assertEquals("678", code.getProductCode());
		assertEquals("76", code.getOfferCode());
		assertEquals(100, code.getValue());
	}

	@Test
	public void refusesAWrongCheckDigitOrPrefix() {
		// The same digits with another check digit, then a first digit other than 5, then only 11
		// digits.
		assertFalse(CouponCode.isValid("512345678765"));
		assertFalse(CouponCode.isValid("412345678764"));
		assertFalse(CouponCode.isValid("51234567876"));
	}
}
