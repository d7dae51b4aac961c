package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	@Test
	public void showsTheUnusedAndRedeemedTotalsAndAResetKeepsThePeriodInTheHistory() {
		// Milk is used: 2 unused at $2.75 and 1 redeemed at $1.50.
		AppDriver app = DataManagementTest.startWithThreeCoupons(false);
		app.menu("Saving Statistics");
		assertTrue(app.screenText(), app.screenText().contains(
				"Unused coupons | 2 | $2.75 | Redeemed since last reset | 1 | $1.50 | Last Reset at: "));
		app.click(R.id.coupon_statistics_reset_button);
		assertEquals("Statistics have been reset.", ShadowToast.getTextOfLatestToast());
		assertTrue(app.screenText(), app.screenText().contains("| 2 | $2.75 | Redeemed since last reset | 0 | $0.00 |"));
		// A period with nothing redeemed is dropped, not kept.
		app.click(R.id.coupon_statistics_reset_button);
		app.click(R.id.coupon_statistics_history_button);
		List<String> rows = AppDriver.rows(app.view(android.R.id.list));
		// Only the period holding Milk's $1.50 is listed; the next row is empty.
		assertTrue(rows.toString(), rows.get(0).endsWith(" | 1 | $1.50 | ") && rows.get(1).isEmpty());
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.screen() instanceof StatisticsFragment);
	}

	/** A long-time user: this many coupons, 5 redeemed in this period, the first rate prompt shown 8 days ago. */
	static void longTimeUser(int coupons) {
		DatabaseHelper db = DatabaseHelper.getInstance(null);
		for (int i = db.getCouponCount(); i < coupons; i++) {
			CouponBO coupon = new CouponBO();
			coupon.setCouponName("Coupon " + i);
			coupon.setQuantity(1);
			db.saveCoupon(coupon);
		}
		CouponHistory period = db.getActiveHistory() != null ? db.getActiveHistory() : new CouponHistory();
		period.setCouponNumber(5);
		db.saveHistory(period);
		AppSettings settings = CouponAppManager.getInstance().getSettings();
		settings.setRateCount(1);
		// 8 × 86,400,000 ms is 8 days.
		settings.setRateDate(CouponUtils.formatDateTime(new Date(System.currentTimeMillis() - 8 * 86400000L)));
		db.saveSetting(settings);
	}

	static void openStatistics(AppDriver app) {
		// Going to Active Coupons first makes each call a fresh entry into Saving Statistics.
		app.menu("Active Coupons");
		app.menu("Saving Statistics");
	}

	@Test
	public void theRatePromptComesPastItsThresholdAndLeadsToAnEmailOrTheStore() {
		AppDriver app = AppDriver.start();
		longTimeUser(50);
		openStatistics(app);
		assertNull(AppDriver.dialog());

		// 50 coupons gave no prompt and 51 does, so the threshold lies between them.
		longTimeUser(51);
		openStatistics(app);
		assertEquals("Feedback | Do you like Coupon Keeper? | No | Yes | ", DataManagementTest.dialogText());
		// "No" leads to a second dialog whose positive answer opens a mail to the help address.
		AppDriver.answer(DialogInterface.BUTTON_NEGATIVE);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		Intent mail = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"help@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// Right after answering, reopening brings no prompt.
		openStatistics(app);
		assertNull(AppDriver.dialog());

		longTimeUser(51);
		openStatistics(app);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(DataManagementTest.dialogText().startsWith("Rate Coupon Keeper | "));
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.dorrirel.android.app.couponkeeper", app.nextStartedActivity().getDataString());
		// The count is 3 after being set back to 1.
		assertEquals(3, CouponAppManager.getInstance().getSettings().getRateCount());

		// on a device without a store app the rate button opens nothing, and the app goes on
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		longTimeUser(51);
		openStatistics(app);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		AppDriver.answer(DialogInterface.BUTTON_POSITIVE);
		assertNull(app.nextStartedActivity());
		// The count still reaches 3, so it is updated even when no store opens.
		assertEquals(3, CouponAppManager.getInstance().getSettings().getRateCount());
	}
}
