package com.dorrirel.android.app.couponkeeper.database2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorrirel.android.app.couponkeeper.common.CouponListQueryParameter;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	/**
	 * JUnit builds a new test object for each test, so each test gets its own helper, closed after
	 * it.
	 */
	final DatabaseHelper database = DatabaseHelper.createInstance(RuntimeEnvironment.getApplication());

	@After
	public void close() {
		database.close();
	}

	CouponBO save(String name, String expiry, boolean used) {
		CouponBO coupon = new CouponBO();
		coupon.setCouponName(name);
		coupon.setExpirationDate(expiry);
		coupon.setUsedFlag(used);
		database.saveCoupon(coupon);
		return coupon;
	}

	List<String> names(int listType) {
		CouponListQueryParameter query = CouponListQueryParameter.newDefault();
		query.setListType(listType);
		List<String> names = new ArrayList<>();
		for (Object coupon : database.getCouponList(query)) {
			names.add(((CouponBO) coupon).getCouponName());
		}
		return names;
	}

	@Test
	public void listsEachCouponUnderItsListTypes() {
		save("Today", CouponUtils.formatDateOffset(0), false);
		save("Lapsed", CouponUtils.formatDateOffset(-1), false);
		save("Used", CouponUtils.formatDateOffset(3), true);
		save("Undated", "", false);
		// "9999-99-99" stays active and is listed between today's coupon and the undated one.
		CouponBO never = save("Never", "9999-99-99", false);
		// Type 0 holds coupons not yet expired, or undated; type 1 the expired ones, 2 the used
		// ones, 5 both expired and used.
		assertEquals(List.of("Today", "Never", "Undated"), names(0));
		assertEquals(List.of("Lapsed"), names(1));
		assertEquals(List.of("Used"), names(2));
		assertEquals(List.of("Lapsed", "Used"), names(5));

		never.setUsedFlag(true);
		database.saveCoupon(never);
		// Once used, the never-expiring coupon moves from type 0 to type 2, after the earlier used
		// one.
		assertEquals(List.of("Used", "Never"), names(2));
		// The count covers every coupon, used and expired ones too.
		assertEquals(5, database.getCouponCount());
	}

	@Test
	public void findsACouponByTheFirstCodeGivenOnly() {
		CouponBO coupon = save("Cereal", null, false);
		coupon.setMfrId("0012345");
		coupon.setOfferId("123456");
		coupon.setCouponUpc("0512345678764");
		database.saveCoupon(coupon);
		CouponBO other = save("Soap", null, false);
		other.setCouponOther("9856123");
		database.saveCoupon(other);

		assertEquals("Cereal", database.findCoupon("0012345", "123456", null, null).getCouponName());
		// Spaces around the UPC are ignored.
		assertEquals(coupon.getCouponId(), database.findCoupon(null, null, " 0512345678764 ", null).getCouponId());
		// When manufacturer and offer codes are given, only they are tried. The matching UPC does
		// not rescue a wrong offer code, so the result is null.
		assertNull(database.findCoupon("0012345", "654321", "0512345678764", null));
		assertEquals("Soap", database.findCoupon(null, null, null, "9856123").getCouponName());
	}
}
