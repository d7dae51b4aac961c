package com.dorrirel.android.app.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CouponCodeParserTest {

	@Test
	public void readsTheFieldsOfADataBarCoupon() {
		// (8110) 1 0012345 123456 | 2 75 | 1 2 0 123 | 3 301231: buy 2, 75 cents off, expires 2030-12-31
		CouponCodeParser parser = new CouponCodeParser("8110100123451234562751201233301231");
		assertFalse(parser.isInvalid());
		assertEquals("0012345", parser.getManufacturerId());
		assertEquals("123456", parser.getOfferId());
		assertEquals("123", parser.getFamilyCode());
		assertEquals(75, parser.getValue());
		assertEquals("Buy 2 - Get $0.75 Off", parser.getDescription());
		assertEquals("2030-12-31", parser.getExpirationDate());
	}

	@Test
	public void refusesAMalformedCodeAndKeepsOnlyTheHeaderOfACutOne() {
		// A prefix other than 8110 is refused.
		assertFalse(CouponCodeParser.isValid("8111100123451234562751"));
		assertFalse(CouponCodeParser.isValid("81107001234512345"));
		// A letter among the digits makes the whole code invalid.
		assertFalse(CouponCodeParser.isValid("811010012345123X56"));
		// Twenty digits are the header plus "27", a start of the next field. The header still
		// reads; the description stays null and the value stays 0.
		CouponCodeParser cut = new CouponCodeParser("81101001234512345627");
		assertTrue(CouponCodeParser.isValid("81101001234512345627"));
		assertEquals("0012345", cut.getManufacturerId());
		assertNull(cut.getDescription());
		assertEquals(0, cut.getValue());
	}
}
