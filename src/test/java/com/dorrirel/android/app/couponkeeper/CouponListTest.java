package com.dorrirel.android.app.couponkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dorrirel.android.app.couponkeeper.database.CouponBO;
import com.dorrirel.android.app.couponkeeper.database2.DatabaseHelper;
import com.dorrirel.android.app.couponkeeper.menu.MenuListFragment;
import com.dorrirel.android.app.couponkeeper.ui.AboutFragment;
import com.dorrirel.android.app.couponkeeper.ui.AddCouponFragment;
import com.dorrirel.android.app.couponkeeper.ui.CouponDetailFragment;
import com.dorrirel.android.app.couponkeeper.ui.CouponListFragment;
import com.dorrirel.android.app.couponkeeper.ui.FaqFragment;
import com.dorrirel.android.app.couponkeeper.ui.SettingsFragment;
import com.dorrirel.android.app.couponkeeper.ui.StatisticsFragment;
import com.dorrirel.android.app.couponkeeper.ui.UpgradeFragment;
import com.jeremyfeinstein.slidingmenu.lib.CouponUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CouponListTest {

	/** Stores a coupon straight through the app's DatabaseHelper, before the app starts. */
	static void store(String name, String expiry, boolean used, String mfrId) {
		CouponBO coupon = new CouponBO();
		coupon.setCouponName(name);
		coupon.setExpirationDate(expiry);
		coupon.setUsedFlag(used);
		coupon.setMfrId(mfrId);
		// Each call opens and closes its own helper. Called before start(), so the coupons are
		// there when the first list loads.
		DatabaseHelper database = DatabaseHelper.createInstance(RuntimeEnvironment.getApplication());
		database.saveCoupon(coupon);
		database.close();
	}

	static ListView menuList(AppDriver app) {
		return ((MenuListFragment) app.activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame)).getListView();
	}

	static boolean keyboardShown() {
		return shadowOf((InputMethodManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	@Test
	public void startsOnTheActiveListUnderTheActionBarWithTheSideMenuBehindAndCleansOldScans() throws Exception {
		// An old file under Pictures/SCAN before start; the last assertion checks that starting
		// deletes it.
		File oldScan = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				"SCAN/old.jpg");
		oldScan.getParentFile().mkdirs();
		assertTrue(oldScan.createNewFile());

		AppDriver app = AppDriver.start();
		assertTrue(app.screen() instanceof CouponListFragment);
		// With no coupons only the list's title shows.
		assertEquals("Active(0) | ", app.screenText());
		assertTrue(app.activity.getSupportActionBar().isShowing());
		assertFalse(app.activity.getSlidingMenu().isMenuShowing());
		// Eight entries: the seven screens walked in the next test plus Inactive Coupons.
		assertEquals(8, menuList(app).getAdapter().getCount());
		assertFalse(oldScan.exists());
	}

	@Test
	public void eachListShowsItsCouponsAndEachMenuEntryOpensItsScreen() {
		// Expires in five days, so it is active.
		store("Cereal", CouponUtils.formatDateOffset(5), false, null);
		// Expired five days ago, so it is inactive.
		store("Milk", CouponUtils.formatDateOffset(-5), false, null);
		// The used flag makes this coupon inactive, whatever its date says.
		store("Soap", "9999-99-99", true, null);
		AppDriver app = AppDriver.start();
		assertTrue(app.screenText(), app.screenText().startsWith("Active(1) | Cereal | "));

		app.menu("Inactive Coupons");
		assertFalse(app.activity.getSlidingMenu().isMenuShowing());
		String inactive = app.screenText();
		assertTrue(inactive, inactive.startsWith("Inactive(2) | ") && inactive.contains("Milk") && inactive.contains("Soap"));
		assertFalse(inactive, inactive.contains("Cereal"));
		int highlight = app.activity.getResources().getColor(R.color.row_highlight_blue);
		ListView menu = menuList(app);
		// After Inactive Coupons is opened, menu row 1 carries the highlight color.
		assertEquals(highlight, ((ColorDrawable) menu.getAdapter().getView(1, null, menu).getBackground()).getColor());

		AppDriver.clickRow(app.view(android.R.id.list), "Soap");
		assertTrue(app.screen() instanceof CouponDetailFragment);
		assertTrue(app.screenText().contains("Soap"));

		Class<?>[] screens = { AddCouponFragment.class, StatisticsFragment.class, SettingsFragment.class,
				FaqFragment.class, AboutFragment.class, UpgradeFragment.class, CouponListFragment.class };
		String[] labels = { "Add Coupon", "Saving Statistics", "Settings", "FAQs", "About", "Upgrade", "Active Coupons" };
		for (int i = 0; i < labels.length; i++) {
			app.menu(labels[i]);
			assertEquals(screens[i], app.screen().getClass());
			assertFalse(app.activity.getSlidingMenu().isMenuShowing());
		}
		assertTrue(app.screenText().startsWith("Active(1) | Cereal | "));
	}

	@Test
	public void aKeywordNarrowsTheListAcrossARecreationAndCancelRestoresIt() {
		store("Cereal", null, false, null);
		store("Bread", null, false, null);
		AppDriver app = AppDriver.start();

		app.key(KeyEvent.KEYCODE_SEARCH);
		// The search key opens the search field with the keyboard. Opening the side menu must hide
		// the keyboard again.
		assertTrue(keyboardShown());
		// Robolectric's activity reports as focused only what it is told.
		shadowOf(app.activity).setCurrentFocus(app.view(R.id.searchText));
		app.activity.showMenu();
		AppDriver.idle();
		assertFalse(keyboardShown());
		app.activity.showContent();
		EditText search = app.view(R.id.searchText);
		search.setText("cer");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		AppDriver.idle();
		// "cer" finds "Cereal", so the match ignores case. A null expiry shows an empty date and
		// no value shows $0.00.
		assertEquals("cer | Cereal | Expires:  | $0.00 | ", app.screenText());

		// Both the keyword and the narrowed list survive the activity being made again.
		app = app.recreate();
		assertEquals("cer | Cereal | Expires:  | $0.00 | ", app.screenText());

		app.click(R.id.listCancelBtn);
		// Cancel brings back both coupons. Bread comes before Cereal although it was stored after
		// it.
		assertEquals("Active(2) | Bread | Expires:  | $0.00 | Cereal | Expires:  | $0.00 | ", app.screenText());
		app.click(R.id.listSearchBtn);
		// Back closes the search that was just opened and leaves the active list.
		app.key(KeyEvent.KEYCODE_BACK);
		assertTrue(app.screenText().startsWith("Active(2) | "));
	}

	@Test
	public void aScannedProductUpcFindsTheCouponsOfItsManufacturer() throws Exception {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Registers a back camera for the scanner activity to open.
		ShadowCamera.addCameraInfo(0, info);
		store("Cereal", null, false, "0012345");
		store("Soap", null, false, "0099999");
		AppDriver app = AppDriver.start();

		app.click(R.id.listSearchBtn);
		app.click(R.id.listScanUpcBtn);
		AppDriver.answer(AlertDialog.BUTTON_POSITIVE);
		Activity scanner = app.runStarted();
		Camera camera = ReflectionHelpers.getField(scanner, "camera");
		// A coupon's own code in sight is passed over; the product's UPC-A 0 12345 67890 5 ends the scan.
		shadowOf(camera).invokePreviewCallback(ScanTest.frame(ScanTest.upc(ScanTest.UPC)));
		assertFalse(scanner.isFinishing());
		shadowOf(camera).invokePreviewCallback(ScanTest.frame(ScanTest.upc("01234567890")));
		app.returnFrom(scanner);
		// The 12 digits 012345678905 show as 13 digits with a leading 0. Only Cereal is listed:
		// its manufacturer 0012345 is the first seven of those 13 digits.
		assertEquals("[0012345678905] | Cereal | Expires:  | $0.00 | ", app.screenText());
	}
}
