package com.dorrirel.android.app.couponkeeper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.StoreBillingService;
import com.dorrirel.android.app.couponkeeper.AppDriver;
import com.dorrirel.android.app.couponkeeper.R;
import com.dorrirel.android.app.couponkeeper.billing.BillingManager;
import com.dorrirel.android.app.couponkeeper.billing.LicenseChecker;
import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.millennialmedia.android.MMSDK;

import couponserver.CouponServer;

import java.io.IOException;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	/**
	 * Each test gets its own server, and the restore test stops it and starts another, so
	 * offline() stops whichever one is current.
	 */
	private CouponServer server;

	@Before
	public void online() throws IOException {
		// start() points the app's endpoint setting and the JVM's HTTP proxy at this server's new
		// port, and the list of forms it received starts empty.
		server = CouponServer.start();
	}

	@After
	public void offline() {
		server.stop();
	}

	/** Job 20: a new user buys; the store's purchase ends unpaid and the app stays free. */
	@Test
	public void buyingEndsUnpaidAndTheAppStaysFree() throws Exception {
		AppDriver app = AppDriver.start();
		app.menu("Upgrade");
		View buy = app.view(R.id.upgrade_button);
		assertEquals(View.VISIBLE, buy.getVisibility());
		assertEquals(View.GONE, app.view(R.id.upgrade_success_text).getVisibility());

		buy.performClick();
		assertEquals(View.VISIBLE, app.view(R.id.upgrade_loading).getVisibility());
		// The purchase screen is started through the app's billing flow, so the test waits until
		// an activity start is pending before it runs it.
		AppDriver.waitFor(() -> org.robolectric.Shadows.shadowOf(app.activity).peekNextStartedActivity() != null);
		app.returnFrom(app.runStarted());
		AppDriver.waitFor(() -> AppDriver.dialog() != null);
		// Error 6 is StoreBillingService.RESULT_ERROR, which StorePurchaseActivity answers for an
		// sku that no test has recorded with setOwned.
		assertEquals("Purchase Failed | The purchase could not be completed (error 6). Please try again later. | OK | ",
				AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()));
		assertEquals(View.GONE, app.view(R.id.upgrade_loading).getVisibility());
		// Both values come from the last product pre-check form (field app_pk_name) the server
		// received.
		assertEquals(app.activity.getPackageName(), asked("app_pk_name").get("app_pk_name"));
		assertEquals(sku(), asked("app_pk_name").get("app_prod_id"));
		AppDriver.answer(AlertDialog.BUTTON_NEUTRAL);

		// With 101 coupons kept, the free state is expected to refuse saving one more ("coupon
		// limit" in gates).
		keep(101);
		assertEquals("Coupon Keeper 1.3.4 (Free); buy button; export gated; scan quota; bulk preview; coupon limit; ads",
				gates(app));
	}

	/**
	 * Job 20: the store has the app bought (the test's own call). Offline, the restore at start unlocks the full
	 * version; online, the licence server refuses and the app takes the state the code gives a refusal; at the next
	 * start the purchase verification server refuses the purchase, and the app is free again.
	 */
	@Test
	public void restoredPurchaseUnlocksUntilTheLicenceCheckAndTheVerificationRefuse() throws Exception {
		AppDriver.start();
		keep(101);
		long bought = System.currentTimeMillis();
		// bought becomes the purchaseTime in the purchase data, and the licence check later has to
		// send that same value as check_payload.
		StoreBillingService.setOwned(sku(), bought, "order-1", "store-signature");
		// With the server stopped, the hidden hosts reached through the proxy get no answer, so
		// only the restore from the store's owned items decides the state at this start.
		server.stop();
		AppDriver app = AppDriver.restart();
		AppDriver.waitFor(() -> BillingManager.getInstance().getPurchaseState() == BillingManager.STATE_PURCHASED);
		assertEquals("Coupon Keeper 1.3.4 (Full); thanks; export open; scan open; bulk import; no coupon limit; no ads",
				gates(app));

		// The new server has a new port, which start() sets again, and an empty form list, so
		// asked() sees only requests made from here on.
		server = CouponServer.start();
		AppDriver.waitFor(() -> LicenseChecker.getInstance().isLicensed(BillingManager.getInstance().getPurchaseTime()));
		assertEquals(String.valueOf(bought), asked("check_payload").get("check_payload"));
		assertEquals("Coupon Keeper 1.3.4 (Full) (FREE); buy button; export open; scan quota; bulk preview; no coupon limit; ads",
				gates(app));

		app = AppDriver.restart();
		// The state is read only after the verification request has arrived and the billing work
		// has ended. Otherwise the state could still be the one from before the answer.
		AppDriver.waitFor(() -> asked("purchse_data") != null && !BillingManager.getInstance().isAsyncInProgress());
		// The verification server answered "NG|40031", which the app takes as revoking the
		// purchase.
		assertEquals("NO", asked("purchse_data").get("purchase_flag"));
		assertEquals(BillingManager.STATE_FAILED, BillingManager.getInstance().getPurchaseState());
		// the scans left of the free quota start (its notice was shown above)
		assertEquals("Coupon Keeper 1.3.4 (Free); buy button; export gated; scan open; bulk preview; coupon limit; ads",
				gates(app));
	}

	/** Job 22: in the free version the banner's code runs on the list and on the detail screen; no ad is served. */
	@Test
	public void adBannerRunsOnListAndDetailForFree() {
		AppDriver app = AppDriver.start();
		keep(1);
		app.menu("Inactive Coupons");
		app.menu("Active Coupons");
		CouponListFragment list = (CouponListFragment) app.screen();
		assertEquals(MMSDK.getDefaultAdId(), list.adView.getId());
		assertNotNull(list.adController);
		assertEquals(View.GONE, list.bottomAdBanner.getVisibility());

		AppDriver.clickRow(list.getListView(), "Coupon 0");
		CouponDetailFragment detail = (CouponDetailFragment) app.screen();
		assertEquals(MMSDK.getDefaultAdId(), detail.adView.getId());
		assertNotNull(detail.adRefresher);
	}

	/** What the full-version gates show, screen by screen. */
	private static String gates(AppDriver app) {
		// Each gate is read by using the screen, so this call changes app state. When saving is
		// allowed, "One more" is added as a coupon, which raises the count later calls see. It
		// ends on Active Coupons.
		app.menu("About");
		String about = ((TextView) app.view(R.id.aboutNameVersionText)).getText().toString();
		app.menu("Upgrade");
		String upgrade = app.view(R.id.upgrade_button).getVisibility() == View.VISIBLE ? "buy button" : "thanks";
		app.menu("Settings");
		app.click(R.id.setting_home_database_row);
		// "Full version only" is the title of the dialog the gated export shows. Any other result
		// counts as open.
		String export = "Full version only".equals(tap(app, R.id.setting_data_management_export_usb_btn)) ? "export gated" : "export open";
		app.menu("Add Coupon");
		// An empty tap result (no dialog and no activity) reads as "scan quota".
		String scan = "CouponScanActivity".equals(tap(app, R.id.add_coupon_scan)) ? "scan open" : "scan quota";
		String bulk = "CouponBulkImportActivity".equals(tap(app, R.id.add_bulk_import)) ? "bulk import" : "bulk preview";
		app.click(R.id.add_coupon_manual);
		app.type(R.id.coupon_detail_edit_name, "One more");
		String save = "Coupon limit reached".equals(tap(app, R.id.couponEditSaveBtn)) ? "coupon limit" : "no coupon limit";
		app.menu("Active Coupons");
		// Ads are judged by whether the list created its ad controller, since no ad is ever
		// served.
		String ads = ((CouponListFragment) app.screen()).adController != null ? "ads" : "no ads";
		return about + "; " + upgrade + "; " + export + "; " + scan + "; " + bulk + "; " + save + "; " + ads;
	}

	/** Taps a view; gives the title of the dialog it shows (then closed) or the name of the activity it starts. */
	private static String tap(AppDriver app, int id) {
		app.click(id);
		Intent started = app.nextStartedActivity();
		if (started != null) {
			// Drops everything up to the last dot, so ".ui.CouponScanActivity" gives
			// "CouponScanActivity".
			return started.getComponent().getShortClassName().replaceAll(".*\\.", "");
		}
		AlertDialog dialog = (AlertDialog) AppDriver.dialog();
		if (dialog == null) {
			// With neither an activity nor a dialog, "" matches no expected name, and the caller
			// takes its other branch.
			return "";
		}
		dialog.dismiss();
		AppDriver.idle();
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	/** The last form the server stand-in received with this field, or null. */
	private Map<String, String> asked(String field) {
		Map<String, String> found = null;
		for (Map<String, String> form : server.received()) {
			// Later forms win, so a repeated request gives the newest form.
			found = form.containsKey(field) ? form : found;
		}
		return found;
	}

	/** The user has kept this many coupons. */
	private static void keep(int count) {
		// Each test starts the app before this is called, and getInstance(null) gets the database
		// helper without a context of its own.
		for (int i = 0; i < count; i++) {
			CouponBO coupon = new CouponBO();
			coupon.setCouponName("Coupon " + i);
			DatabaseHelper.getInstance(null).saveCoupon(coupon);
		}
	}

	/** The app's own product id, as BillingManager decoded it at start. */
	private static String sku() throws ReflectiveOperationException {
		// Reads the private static field by reflection. It is null until BillingManager has set
		// it, and renaming the field makes this throw NoSuchFieldException.
		java.lang.reflect.Field field = BillingManager.class.getDeclaredField("sku");
		field.setAccessible(true);
		return (String) field.get(null);
	}

}
