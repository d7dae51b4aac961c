package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.common.CouponAppManager;
import com.dorrirel.android.app.couponkeeper.database.AppSettings;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database.CouponHistory;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	/** Job 21: About shows the version; the FAQ page loads (or times out); contact, share and rate reach their apps. */
	@Test
	public void aboutFaqContactShareAndRateReachTheirTargets() {
		AppDriver app = AppDriver.start();
		// The store path shared by the share text and the rate link.
		String store = "details?id=" + app.activity.getPackageName();
		app.menu("About");
		assertEquals("Coupon Keeper 1.3.4 (Free)", ((TextView) app.view(R.id.aboutNameVersionText)).getText().toString());

		app.menu("FAQs");
		FaqFragment faq = (FaqFragment) app.screen();
		ShadowWebView web = shadowOf(faq.webView);
		// The FAQ page is loaded from the app manager's URL, over plain http.
		assertEquals(CouponAppManager.getInstance().getLocalImageUrl(), web.getLastLoadedUrl());
		assertTrue(web.getLastLoadedUrl().startsWith("http://"));
		// The shadow web view loads nothing, so the page start is reported by hand; that shows the
		// loading view.
		web.getWebViewClient().onPageStarted(faq.webView, web.getLastLoadedUrl(), null);
		assertEquals(View.VISIBLE, faq.loadingView.getVisibility());
		// Advances the main looper 20 seconds, past the load timeout, so the timeout page is
		// loaded as data.
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertTrue(web.getLastLoadData().data.contains("Connecting to Server timed out."));

		app.menu("Settings");
		app.click(R.id.setting_home_contact_row);
		// Contact starts a chooser; the mail intent rides in its EXTRA_INTENT.
		Intent mail = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Coupon Keeper 1.3.4 support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("=====Debug Info=====\r\nAPP Version Name: "));
		assertArrayEquals(new String[] {"help@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

		app.click(R.id.setting_home_friend_row);
		Intent share = app.nextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/" + store));

		// A user asked once a week ago, with more than 50 coupons and 5 used this period, is asked to rate.
		for (int i = 0; i < 51; i++) {
			CouponBO coupon = new CouponBO();
			coupon.setCouponName("Coupon " + i);
			DatabaseHelper.getInstance(null).saveCoupon(coupon);
		}
		CouponHistory period = new CouponHistory();
		period.setCouponNumber(5);
		DatabaseHelper.getInstance(null).saveHistory(period);
		AppSettings settings = CouponAppManager.getInstance().getSettings();
		settings.setRateCount(1);
		// Eight days back, so more than a week has passed since the last prompt.
		settings.setRateDate(CouponUtils.formatDateTime(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8))));
		DatabaseHelper.getInstance(null).saveSetting(settings);
		app.menu("Saving Statistics");
		// Two prompts are accepted in turn before the store page opens.
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		Intent rate = app.nextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://" + store, rate.getDataString());
	}
}
